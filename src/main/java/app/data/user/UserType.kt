package app.data.user

/**
 * 用户角色 UserType
 */
enum class UserType(val type: Int) {
    /**
     * Declaration order does not follow the type numbers, so look entries up by type, never by
     * ordinal.
     */
    USER_TYPE_UNKNOWN(0),           //未知
    USER_TYPE_NORMAL(1),          //普通
    USER_TYPE_STORE_STAFF(6),       //门店员工
    USER_TYPE_RECYCLER(3),          //回收人员
    USER_TYPE_CHANNEL_RECYCLER(4),  //渠道
    USER_TYPE_CHANNEL_ACCOUNT(5),   //渠道账号
    USER_TYPE_STORE_LEADER(2),      //门店负责人
    USER_TYPE_STORE_BOSS(7)         //老板
}
