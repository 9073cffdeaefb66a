/*
 * Lets a tester point the app's network client at a different backend. On create, it reads the
 * stored API type and version from BaseApiConfig to preset the radio group and the text field.
 * Picking another radio saves that API type and sends the user to login when it differs from the
 * previous one. The version button saves the typed text, and the host button rebuilds the client's
 * base URL from the typed host or from the stored config. Both buttons close the screen after
 * acting, and every handler reports the interaction to the analytics helper.
 */
package com.qualador.jdx.jdx_common.http

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.common.text.openLoginActivity
import app.info.AppInfo
import app.net.client2.NetClient
import app.recycle.dialog.BaseApiConfig
import app.recycle.dialog.BaseApiType
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Registered under this path so the screen can be opened through the router as well as through
 * start.
 */
@Route(path = "/jdx_common/api_switch_activity")
class BaseApiSwitchActivity : BaseActivity() {
  companion object {
    @JvmStatic
    fun start(context: Context) {
      context.startActivity ( Intent(context, BaseApiSwitchActivity::class.java))
    }
  }

  override fun getContentLayoutId(): Int {
    return R.layout.activity_base_api_switch
  }

  override fun isDefaultEnabled(): Boolean {
    return false
  }

  /**
   * A stored type that matches no branch leaves every radio unchecked, while the version field is
   * still filled.
   */
  private fun selectCurrentApi() {
    val currentBaseApi = BaseApiConfig.getBaseApiType()
    when (currentBaseApi) {
      BaseApiType.BASE_API_TEST.type -> findViewById<RadioButton>(R.id.base_api_test)?.isChecked = true
      BaseApiType.BASE_API_TEST2.type -> findViewById<RadioButton>(R.id.base_api_test2)?.isChecked = true
      BaseApiType.BASE_API_UAT.type -> findViewById<RadioButton>(R.id.base_api_uat)?.isChecked = true
      BaseApiType.BASE_API_FAT.type -> findViewById<RadioButton>(R.id.base_api_fat)?.isChecked = true
      BaseApiType.BASE_API_DEV.type -> findViewById<RadioButton>(R.id.base_api_dev)?.isChecked = true
      BaseApiType.BASE_API_PRODUCT.type -> findViewById<RadioButton>(R.id.base_api_product)?.isChecked = true
      BaseApiType.BASE_API_PRE_PRODUCT.type -> findViewById<RadioButton>(R.id.base_api_pre_product)?.isChecked = true
    }

    findViewById<EditText>(R.id.alpha_test_version)?.setText(BaseApiConfig.getXVersion())
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<TextView>(R.id.base_api_flavor_name)?.text = "当前渠道：${AppInfo.getDeviceId()}-RELEASE"

    // Runs before the change listener is attached, so checking the stored radio here saves nothing
    // and never opens login.
    selectCurrentApi()

    findViewById<RadioGroup>(R.id.base_api_switcher)?.setOnCheckedChangeListener { SensorsDataPrivate, checkId ->
      val oldBaseApiType = BaseApiConfig.getBaseApiType()
      when (checkId) {
        R.id.base_api_test -> {
          BaseApiConfig.setBaseApiType(BaseApiType.BASE_API_TEST)
          if (oldBaseApiType != BaseApiType.BASE_API_TEST.type) {
            openLoginActivity()
          }
        }
        R.id.base_api_test2 -> {
          BaseApiConfig.setBaseApiType(BaseApiType.BASE_API_TEST2)
          if (oldBaseApiType != BaseApiType.BASE_API_TEST2.type) {
            openLoginActivity()
          }
        }
        R.id.base_api_uat -> {
          BaseApiConfig.setBaseApiType(BaseApiType.BASE_API_UAT)
          if (oldBaseApiType != BaseApiType.BASE_API_UAT.type) {
            openLoginActivity()
          }
        }
        R.id.base_api_fat -> {
          BaseApiConfig.setBaseApiType(BaseApiType.BASE_API_FAT)
          if (oldBaseApiType != BaseApiType.BASE_API_FAT.type) {
            openLoginActivity()
          }
        }
        R.id.base_api_dev -> {
          BaseApiConfig.setBaseApiType(BaseApiType.BASE_API_DEV)
          if (oldBaseApiType != BaseApiType.BASE_API_DEV.type) {
            openLoginActivity()
          }
        }
        R.id.base_api_product -> {
          BaseApiConfig.setBaseApiType(BaseApiType.BASE_API_PRODUCT)
          if (oldBaseApiType != BaseApiType.BASE_API_PRODUCT.type) {
            openLoginActivity()
          }
        }
        R.id.base_api_pre_product -> {
          BaseApiConfig.setBaseApiType(BaseApiType.BASE_API_PRE_PRODUCT)
          if (oldBaseApiType != BaseApiType.BASE_API_PRE_PRODUCT.type) {
            openLoginActivity()
          }
        }
      }
      // 神策数据统计代码
      SensorsDataAutoTrackHelper.trackRadioGroup(SensorsDataPrivate, checkId)
    }

    // Saves the text as typed, with a missing field becoming an empty string, and then closes. The
    // tracking call after finish still runs, because finish only schedules the close.
    findViewById<Button>(R.id.alpha_test_version_submit)?.setOnClickListener {
      val alphaTestVersion = findViewById<EditText>(R.id.alpha_test_version)
      val newVersion = alphaTestVersion?.text?.toString() ?: ""
      BaseApiConfig.setXVersion(newVersion)
      finish()
      // 神策数据统计代码
      SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    // A blank or missing field restores the base URL that BaseApiConfig gives for the stored type.
    findViewById<Button>(R.id.alpha_test_host_submit)?.setOnClickListener {
      val alphaTestHost = findViewById<EditText>(R.id.alpha_test_host)
      var newHost = alphaTestHost?.text?.toString()
      if (newHost.isNullOrBlank()) {
        NetClient.changeBaseUrl(BaseApiConfig.getBaseUrl())
      } else {
        if (!newHost.endsWith("/")) {
          newHost = "$newHost/"
        }
        if (!newHost.startsWith("http://") && !newHost.startsWith("https://")) {
          newHost = "http://$newHost"
        }
        Log.d("BaseApiSwitchActivity", "new base url = $newHost")
        // This changes only the running client; unlike the version, the custom host is not written
        // to BaseApiConfig here.
        NetClient.changeBaseUrl(newHost)
      }
      finish()
      // 神策数据统计代码
      SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
  }
}
