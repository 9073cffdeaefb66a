/*
 * Lists user permission kinds, each with a distinct power-of-two type code.
 */
package app.data.user

/**
 * 用户权限类型
 */
enum class UserAuthType (val type: Int) {
    USER_AUTH_TYPE_CHECK(1),    //质检权限
    USER_AUTH_TYPE_STOCK(2),        //盘货权限
    USER_ADMIN(4), //管理员权限
    USER_AUTH_TYPE_POP_BOX_SELECT(8),
    //质检白名单人员权限
    USER_AUTH_TYPE_CHECK_WHITELIST_USERS(16),
}
