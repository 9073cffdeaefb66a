/*
 * Empty subclass of the Umeng WeChat callback activity that adds no behaviour of its own.
 */
package com.qualador.jdx.machineman.ka.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
