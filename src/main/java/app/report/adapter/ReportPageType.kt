package app.report.adapter

/**
 * 报告页面的类型
 */
enum class ReportPageType {
    //维修项
    TYPE_REPORT_REPAIR,
    //维修项（首页）
    TYPE_REPORT_REPAIR_HOME,
    //功能菜单
    TYPE_REPORT_FUNCTION,
    //检测项
    TYPE_REPORT_INSPECTION_ITEM
}
