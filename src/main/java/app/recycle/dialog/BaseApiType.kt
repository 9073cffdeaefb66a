/*
 * Backend environments; each type value indexes BaseApiConfig's URL list.
 */
package app.recycle.dialog

enum class BaseApiType(val type: Int) {
    BASE_API_TEST(0),
    BASE_API_TEST2(1),
    BASE_API_UAT(2),
    BASE_API_FAT(3),
    BASE_API_DEV(4),
    BASE_API_PRODUCT(5),
    BASE_API_PRE_PRODUCT(6)
}
