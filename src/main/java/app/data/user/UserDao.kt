/*
 * Room DAO over user_info: the user, pop flag and merchant id are observed as LiveData, the user
 * and merchant name are read once as Single, and lookup by merchant is a Flowable.
 */
package app.data.user

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import app.db.BaseDao
import com.qualador.jdx.jdx_common.resp.User
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface UserDao : BaseDao<User> {
    @Query("SELECT * FROM user_info")
    fun observeUser(): LiveData<User>

    @Query("SELECT * FROM user_info")
    fun getUser():Single<User>

    @Query("SELECT is_pop FROM user_info")
    fun observePop(): LiveData<Boolean>

    @Query("SELECT merchant_id FROM user_info")
    fun observeMerchantId(): LiveData<Int>

    @Query("SELECT merchant_name FROM user_info")
    fun getMerchantName(): Single<String>

    @Query("SELECT * FROM user_info WHERE merchant_id = :merchantId LIMIT 1")
    fun findByMerchantId(merchantId: String): Flowable<User>
    @Query("DELETE FROM user_info")
    fun deleteAll()
    /**
     * Delete and insert run in one transaction, so observers never see the table empty in between,
     * and it ends holding only the given user.
     */
    @Transaction
    fun replaceUser(user: User) {
        deleteAll()
        insert(user)
    }
}
