/*
 * Describes one merchant's profile as a Room entity stored in the user_info table and keyed by
 * merchant_id. The two nested classes have no table of their own. @Embedded flattens their fields
 * into extra columns of the same row, so one row holds identity, qualification documents and
 * settlement bank details.
 */
package com.qualador.jdx.jdx_common.resp

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every property has a default, so a User can be built with no arguments. An unset merchantId is
 * 0, which is also the key, so all such instances share one primary key.
 */
@Entity(tableName = "user_info")
data class User(
    @PrimaryKey
    @ColumnInfo(name = "merchant_id")
    val merchantId: Int = 0,
    @ColumnInfo(name = "avatar")
    val avatar: String = "",
    @ColumnInfo(name = "merchant_channel")
    val merchantChannel: String = "",
    @ColumnInfo(name = "merchant_identify")
    val merchantIdentify : String = "",
    @ColumnInfo(name = "merchant_name")
    val merchantName: String = "",
    @ColumnInfo(name = "merchant_types")
    val merchantTypes: List<Int> = listOf(),
    @ColumnInfo(name = "is_pop")
    val pop: Boolean = false,
    @ColumnInfo(name = "recycler_risk_level")
    val recyclerRiskLevel: String = "",
    @Embedded
    val qualification: Qualification = Qualification(),
    @Embedded
    val settleSetting: SettleSetting = SettleSetting()
) {
    /**
     * These columns join User's own columns in user_info, so none may repeat a name used by User
     * or SettleSetting.
     */
    data class Qualification(
        @ColumnInfo(name = "address")
        val address: String = "",
        @ColumnInfo(name = "back_id_card_url")
        val backIdCardUrl: String = "",
        @ColumnInfo(name = "business_licence_no")
        val businessLicenceNo: String = "",
        @ColumnInfo(name = "business_licence_url")
        val businessLicenceUrl: String = "",
        @ColumnInfo(name = "front_id_card_url")
        val frontIdCardUrl: String = "",
        @ColumnInfo(name = "id_card_no")
        val idCardNo: String = "",
        @ColumnInfo(name = "identity_type")
        val identityType: Int = -1,
        @ColumnInfo(name = "organization_code_no")
        val organizationCodeNo: String = "",
        @ColumnInfo(name = "resident_mobile")
        val residentMobile: String = "",
        @ColumnInfo(name = "tax_registration_no")
        val taxRegistrationNo: String = ""
    )

    /**
     * Flattened into user_info like Qualification, under the same rule that no column name may
     * repeat.
     */
    data class SettleSetting(
        @ColumnInfo(name = "bank_account")
        val bankAccount: String = "",
        @ColumnInfo(name = "bank_account_name")
        val bankAccountName: String = "",
        @ColumnInfo(name = "bank_name")
        val bankName: String = ""
    )
}
