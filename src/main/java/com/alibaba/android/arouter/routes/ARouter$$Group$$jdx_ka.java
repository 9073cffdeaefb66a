/*
 * Adds the three "jdx_ka" group activity routes to the supplied route map; each call to loadInto
 * repeats the same puts, so a second call leaves the map unchanged.
 */
package com.alibaba.android.arouter.routes;

import com.qualador.jdx.machineman.ka.ui.AccountInfoActivity;
import com.qualador.jdx.machineman.ka.ui.KaAppSettingsActivity;
import com.qualador.jdx.machineman.ka.ui.KaMainActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$jdx_ka implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Only RouteType.ACTIVITY is used here, so navigating to any of these paths starts an activity
    // rather than returning an instance.
    atlas.put("/jdx_ka/account_info_activity", RouteMeta.build(RouteType.ACTIVITY, AccountInfoActivity.class, "/jdx_ka/account_info_activity", "jdx_ka", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx_ka/app_settings_activity", RouteMeta.build(RouteType.ACTIVITY, KaAppSettingsActivity.class, "/jdx_ka/app_settings_activity", "jdx_ka", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx_ka/main_activity", RouteMeta.build(RouteType.ACTIVITY, KaMainActivity.class, "/jdx_ka/main_activity", "jdx_ka", null, -1, Integer.MIN_VALUE));
  }
}
