/*
 * Fills the "jdx_app" route group with seven activity destinations, each keyed by its path so
 * ARouter can resolve a navigation request for that path to the target class. The caller owns the
 * map; loadInto only adds entries and keeps no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.qualador.jdx.machineman.SplashActivity;
import com.qualador.jdx.machineman.debug.TestCenterActivity;
import com.qualador.jdx.machineman.ka.ui.ModifyPriceReasonsActivity;
import com.qualador.jdx.machineman.ka.ui.QueryConfigureActivity;
import com.qualador.jdx.machineman.ui.BoughtBoxGuideActivity;
import com.qualador.jdx.machineman.ui.app_setting.ReturnAddressActivity;
import com.qualador.jdx.machineman.ui.home.RecycleProfitRateActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$jdx_app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry keeps the key, path argument and group in step: the key equals the path and the
    // group is its first segment, so a lookup on "/jdx_app/..." lands in this group.
    atlas.put("/jdx_app/bought_box_guide_activity", RouteMeta.build(RouteType.ACTIVITY, BoughtBoxGuideActivity.class, "/jdx_app/bought_box_guide_activity", "jdx_app", null, -1, Integer.MIN_VALUE));
    // Path names and class names differ here, so callers navigate by the path string and not the
    // class name; map keys are unique, so reusing a path would replace the earlier entry.
    atlas.put("/jdx_app/change_price_reasons_activity", RouteMeta.build(RouteType.ACTIVITY, ModifyPriceReasonsActivity.class, "/jdx_app/change_price_reasons_activity", "jdx_app", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx_app/query_config_activity", RouteMeta.build(RouteType.ACTIVITY, QueryConfigureActivity.class, "/jdx_app/query_config_activity", "jdx_app", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx_app/recycle_profit_rate_activity", RouteMeta.build(RouteType.ACTIVITY, RecycleProfitRateActivity.class, "/jdx_app/recycle_profit_rate_activity", "jdx_app", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx_app/return_address_activity", RouteMeta.build(RouteType.ACTIVITY, ReturnAddressActivity.class, "/jdx_app/return_address_activity", "jdx_app", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx_app/splash_activity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/jdx_app/splash_activity", "jdx_app", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx_app/test_center_activity", RouteMeta.build(RouteType.ACTIVITY, TestCenterActivity.class, "/jdx_app/test_center_activity", "jdx_app", null, -1, Integer.MIN_VALUE));
  }
}
