/*
 * Registers the "phone_check" route group: five activity destinations and one fragment, all keyed
 * by path. Unlike the other groups, this one mixes route types, so callers must handle the
 * navigation result differently depending on the path.
 */
package com.alibaba.android.arouter.routes;

import com.qualador.jdx.phone_check.ui.ImeiSearchTipActivity;
import com.qualador.jdx.phone_check.ui.ReportInspectionCaseDialog;
import com.qualador.jdx.phone_check.ui.configure.DefaultAppearanceConfigureActivity;
import com.qualador.jdx.phone_check.ui.manual_inspection.PhoneCheckSkuSelectActivity;
import com.qualador.jdx.phone_check.ui.manual_inspection.SelectProductModelActivity;
import com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$phone_check implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key, path argument and group follow the same pattern in every entry; the group string
    // must equal the path's first segment for the path to resolve to this group.
    atlas.put("/phone_check/default_appearance_configure_activity", RouteMeta.build(RouteType.ACTIVITY, DefaultAppearanceConfigureActivity.class, "/phone_check/default_appearance_configure_activity", "phone_check", null, -1, Integer.MIN_VALUE));
    atlas.put("/phone_check/imei_search_tip_activity", RouteMeta.build(RouteType.ACTIVITY, ImeiSearchTipActivity.class, "/phone_check/imei_search_tip_activity", "phone_check", null, -1, Integer.MIN_VALUE));
    atlas.put("/phone_check/report_detail_v2_activity", RouteMeta.build(RouteType.ACTIVITY, ReportDetailV2Activity.class, "/phone_check/report_detail_v2_activity", "phone_check", null, -1, Integer.MIN_VALUE));
    // Marked RouteType.FRAGMENT, so navigating to this path yields a new instance of the dialog
    // class for the caller to show, rather than starting an activity.
    atlas.put("/phone_check/report_inspection_case_dialog", RouteMeta.build(RouteType.FRAGMENT, ReportInspectionCaseDialog.class, "/phone_check/report_inspection_case_dialog", "phone_check", null, -1, Integer.MIN_VALUE));
    atlas.put("/phone_check/select_product_model_activity", RouteMeta.build(RouteType.ACTIVITY, SelectProductModelActivity.class, "/phone_check/select_product_model_activity", "phone_check", null, -1, Integer.MIN_VALUE));
    atlas.put("/phone_check/sku_select_activity", RouteMeta.build(RouteType.ACTIVITY, PhoneCheckSkuSelectActivity.class, "/phone_check/sku_select_activity", "phone_check", null, -1, Integer.MIN_VALUE));
  }
}
