/*
 * Holds shared string constants: addresses of numbered platform rule pages, plus key names for
 * stored values about fund balance changes, fund visibility and app launch time.
 */
package app.jsbridge

object AppConstants {
    /**
     * The rule page constants differ only in the trailing page number, which each name repeats.
     */
    const val PLATFORM_RULE_PAGE_76_URL = "http://rules.example/opt-content/platform-rule/page/76"

    const val PLATFORM_RULE_PAGE_68_URL = "http://rules.example/opt-content/platform-rule/page/68"

    const val PLATFORM_RULE_PAGE_281_URL = "http://rules.example/opt-content/platform-rule/page/281"

    const val PLATFORM_RULE_PAGE_278_URL = "http://rules.example/opt-content/platform-rule/page/278"

    const val PLATFORM_RULE_PAGE_279_URL = "http://rules.example/opt-content/platform-rule/page/279"

    const val PLATFORM_RULE_PAGE_280_URL = "http://rules.example/opt-content/platform-rule/page/280"

    const val PLATFORM_RULE_PAGE_277_URL = "http://rules.example/opt-content/platform-rule/page/277"

    const val FUND_BALANCE_CHANGE_KEY = "sp_fund_balance_change"
    const val FUND_IS_SHOW_KEY = "sp_fund_is_show"
    const val APP_LAUNCH_TIME_KEY = "sp_app_launch_time"
}
