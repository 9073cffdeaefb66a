/*
 * The companion holds one shared function object, and its invoke builds a UserRepository from the
 * given UserDao.
 */
package app.data.user

// UserRepository 构造函数引用
private class UserRepositoryConstructorRef : Function1<UserDao, UserRepository> {
        companion object {
            val instance = UserRepositoryConstructorRef()
        }
        override fun invoke(p1: UserDao): UserRepository = UserRepository(p1)
    }
