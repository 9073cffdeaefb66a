/*
 * Subclasses JPush's JCommonService unchanged, adding no behavior of its own.
 */
package com.qualador.jdx.machineman.jpush

import cn.jpush.android.service.JCommonService

class JdxJPushService : JCommonService() {
}
