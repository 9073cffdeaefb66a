/*
 * Holds route path strings, each a group segment then a page segment; one is under phone_check,
 * three under jdx_app.
 */
package app.jsbridge

object RoutePaths {

    const val BOX_MODEL_UPGRADE_PATH = "/phone_check/box_model_upgrade_activity"

    /**
     * 调价理由界面
     */
    const val CHANGE_PRICE_REASONS_PATH = "/jdx_app/change_price_reasons_activity"

    /**
     * 配置查询页面
     */
    const val QUERY_CONFIG_PATH = "/jdx_app/query_config_activity"

    /**
     * 闪屏页
     */
    const val SPLASH_PATH = "/jdx_app/splash_activity"
}
