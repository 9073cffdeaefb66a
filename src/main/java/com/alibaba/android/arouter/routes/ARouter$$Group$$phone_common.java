/*
 * Maps the two "phone_common" group paths to their activity classes in the caller's route map,
 * with default priority and extras and no parameter types.
 */
package com.alibaba.android.arouter.routes;

import com.qualador.jdx.jdx_common.rn.RNMainActivity;
import com.qualador.jdx.jdx_common.ui.QualityMaintainActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$phone_common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both target classes sit in the jdx_common package although the group is phone_common; the
    // group comes from the path, not the package.
    atlas.put("/phone_common/quality_maintain_activity", RouteMeta.build(RouteType.ACTIVITY, QualityMaintainActivity.class, "/phone_common/quality_maintain_activity", "phone_common", null, -1, Integer.MIN_VALUE));
    atlas.put("/phone_common/rn_main_activity", RouteMeta.build(RouteType.ACTIVITY, RNMainActivity.class, "/phone_common/rn_main_activity", "phone_common", null, -1, Integer.MIN_VALUE));
  }
}
