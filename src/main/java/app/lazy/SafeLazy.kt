/*
 * Computes a value once, on first read, with double-checked locking, then caches it and drops the
 * creator; value, getInstance and get all return that same result.
 */
package app.lazy

/**
 * 线程安全的延迟初始化实现：首次读取 [value] 时调用 creator 计算结果并缓存
 */
open class SafeLazy<T>(creator: () -> T) {

    // 计算结果成功后就会被赋值为 null，不再持有 creator
    private var initializer: (() -> T)? = creator

    // 如果计算还没有完成则为 null，同时保证内存可见性
    @Volatile
    private var cachedValue: T? = null

    // 已计算出结果时直接返回，只有尚未计算时才加锁
    val value: T
        get() {
            if (this.cachedValue != null) {
                return this.cachedValue!!
            }
            // 加锁保证一次只有一个线程去创建实例，避免多线程形成多份数据
            synchronized(this) {
                // Checked again under the lock so a thread that waited does not call the creator a
                // second time.
                if (this.cachedValue == null) {
                    this.cachedValue = initializer!!.invoke()
                    this.initializer = null
                }
                @Suppress("UNCHECKED_CAST")
                return this.cachedValue as T
            }
        }

    fun getInstance(): T = value

    fun get(): T = value
}
