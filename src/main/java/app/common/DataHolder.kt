/*
 * Holds values of any type under string keys in one enum instance for the life of the process.
 * Access is neither synchronized nor typed.
 */
package app.common

import java.util.HashMap

/**
 * 内存数据缓存辅助工具类
 * 
 */
enum class DataHolder {
	INSTANCE;
	
	private val mData = HashMap<String, Any?>()
	
	fun destroy() {
		mData.clear()
	}
	
	fun destroyData(key: String) {
		mData.remove(key)
	}
	
	fun getData(key: String): Any? {
		return mData.get(key)
	}
	
	fun setData(key: String, newData: Any?) {
		mData.put(key, newData)
	}
}
