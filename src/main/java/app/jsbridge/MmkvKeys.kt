/*
 * Defines the string keys, all starting with mmkv_key_, for stored values. Renaming a key leaves
 * data saved under the old string unreached. Two equal strings would address the same entry.
 */
package app.jsbridge

const val KEY_IS_SUPPORT_NEW_FEATURE = "mmkv_key_is_support_new_feature"
const val KEY_NEW_FEATURE_HAS_ALL_UPGRADE = "mmkv_key_new_feature_has_all_upgrade"
const val KEY_NEW_SCORE_REPORT_DETAIL_GUIDE = "mmkv_key_new_score_report_detail_guide"

const val KEY_WX_SHARE_OPEN = "mmkv_key_wx_share_open"
const val KEY_WX_SHARE_APP_ID = "mmkv_key_wx_share_appId"
const val KEY_WX_SHARE_APP_SECRET = "mmkv_key_wx_share_appSecret"

const val KEY_REPORT_USAGE_INFO_HEIGHT = "mmkv_key_report_usageinfo_height"

const val KEY_IS_PRIVATE_AGREE = "mmkv_key_is_private_agree"

const val KEY_CHANNEL_ACCOUNT_NAME = "mmkv_key_channel_account_name"
