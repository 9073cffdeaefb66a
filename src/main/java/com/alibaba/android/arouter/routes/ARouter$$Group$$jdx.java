/*
 * Registers two ARouter activity routes in the "jdx" group by adding path-to-RouteMeta entries to
 * the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.qualador.jdx.machineman.login.LoginActivity;
import com.qualador.jdx.machineman.login.StoreSelectIdentityActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$jdx implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key equals the path argument, and the group "jdx" is the path's first segment; null
    // means no declared parameter types and -1 is the default priority.
    atlas.put("/jdx/login_activity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/jdx/login_activity", "jdx", null, -1, Integer.MIN_VALUE));
    atlas.put("/jdx/select_id_activity", RouteMeta.build(RouteType.ACTIVITY, StoreSelectIdentityActivity.class, "/jdx/select_id_activity", "jdx", null, -1, Integer.MIN_VALUE));
  }
}
