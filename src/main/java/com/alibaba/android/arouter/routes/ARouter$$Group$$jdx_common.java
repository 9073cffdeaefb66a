/*
 * Registers four activity routes under the "jdx_common" group, mapping each path to a RouteMeta
 * built from the target class, the path and the group name.
 */
package com.alibaba.android.arouter.routes;

import com.qualador.jdx.jdx_common.http.BaseApiSwitchActivity;
import com.qualador.jdx.jdx_common.newbie_guide.MelriRioBoxAboutActivity;
import com.qualador.jdx.jdx_common.rn.RNEventHandlerActivity;
import com.qualador.jdx.jdx_common.upgrade.UpgradeActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$jdx_common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The trailing arguments are the defaults for a plain route: null for the parameter-type map,
    // -1 for priority and Integer.MIN_VALUE for the extra flag field.
    atlas.put("/jdx_common/api_switch_activity", RouteMeta.build(RouteType.ACTIVITY, BaseApiSwitchActivity.class, "/jdx_common/api_switch_activity", "jdx_common", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx_common/newbie_guide_box_about_activity", RouteMeta.build(RouteType.ACTIVITY, MelriRioBoxAboutActivity.class, "/jdx_common/newbie_guide_box_about_activity", "jdx_common", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx_common/rn_event_handler_activity", RouteMeta.build(RouteType.ACTIVITY, RNEventHandlerActivity.class, "/jdx_common/rn_event_handler_activity", "jdx_common", null, -1, Integer.MIN_VALUE));
    // Entries are put in alphabetical path order, but that order has no effect on lookup because
    // every key is distinct.
    atlas.put("/jdx_common/upgrade_activity", RouteMeta.build(RouteType.ACTIVITY, UpgradeActivity.class, "/jdx_common/upgrade_activity", "jdx_common", null, -1, Integer.MIN_VALUE));
  }
}
