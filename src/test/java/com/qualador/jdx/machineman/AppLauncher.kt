package com.qualador.jdx.machineman

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.machine.repo.InitialGuidePrefs
import app.net.client2.NetClient
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactContext
import com.qualador.jdx.jdx_common.rn.RNProcessInitService
import com.qualador.jdx.jdx_common.services.WebProcessInitService
import com.qualador.jdx.machineman.ka.ui.KaMainActivity
import com.qualador.jdx.machineman.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend

/**
 * Starts the app as a phone does: the Activity that the manifest's launcher intent names, then each
 * Activity that the shown one starts, until one stays; and drives the screens the tests share.
 */
object AppLauncher {

    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        return follow(start(launcher.setClassName(app, info.name)))
    }

    /** Builds and resumes the Activity that [intent] names. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    fun start(type: Class<out Activity>): Activity = start(Intent(RuntimeEnvironment.getApplication(), type))

    /** From [activity], follows the Activities started since, and returns the last one. */
    fun follow(activity: Activity): Activity {
        var shown = activity
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return shown
            shown = start(next)
        }
    }

    /** Waits for the app to start an Activity, and shows it. */
    fun nextActivity(): Activity {
        var next: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }
        return start(next!!)
    }

    /** Starts the backend stand-in and points the app at it, as the API-switch screen's custom host does. */
    fun backend(): Backend = Backend().also { NetClient.changeBaseUrl(it.start()) }

    /** Lets the main looper run until [done] holds: the app's requests finish on other threads. */
    fun waitUntil(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun Activity.text(id: Int): String = view<TextView>(id).text.toString()

    /** Whether a shown TextView of this screen (its dialogs left aside) has [text]. */
    fun Activity.shows(text: String): Boolean = window.decorView.shows(text)

    /** Whether this view, or a shown TextView in it, has [text]. */
    fun View.shows(text: String): Boolean = isShown && when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
        else -> false
    }

    /** From a start after the guide, the login screen with the code that [backend] sent to [phone]. */
    fun openLoginAndSendCode(backend: Backend, phone: String): Activity {
        InitialGuidePrefs.setShowed(true, 1)
        val login = launch()
        assertEquals(LoginActivity::class.java, login.javaClass)
        login.view<EditText>(R.id.login_phone_number).setText(phone)
        login.view<View>(R.id.login_send_sms_code).performClick()
        waitUntil { backend.smsInbox(phone) != null && ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        login.view<View>(R.id.login_privacy_checker).performClick()
        return login
    }

    /** Logs in as [phone] from the app's start; the screen that login opens is started next. */
    fun logIn(backend: Backend, phone: String) {
        val login = openLoginAndSendCode(backend, phone)
        login.view<EditText>(R.id.login_sms_code).setText(backend.smsInbox(phone))
        login.view<View>(R.id.login_next).performClick()
        waitUntil { login.isFinishing }
    }

    /** Logs in as [phone] from the app's start, which ends on the home screen. */
    fun logInToHome(backend: Backend, phone: String): FragmentActivity {
        logIn(backend, phone)
        val home = nextActivity() as FragmentActivity
        assertEquals(KaMainActivity::class.java, home.javaClass)
        return home
    }

    /** From the recycler home, opens store management (门店管理). */
    fun openStoreManagement(home: Activity): FragmentActivity {
        waitUntil { home.view<View>(R.id.tv_my_config_mdgl).isShown }
        home.view<View>(R.id.tv_my_config_mdgl).performClick()
        return nextActivity() as FragmentActivity
    }

    /** Logs in as [phone] and opens settings from the home screen's toolbar. */
    fun openSettingsFromHome(backend: Backend, phone: String): FragmentActivity {
        logInToHome(backend, phone).view<View>(R.id.action_home_settings).performClick()
        return nextActivity() as FragmentActivity
    }

    /** Logs in as the recycler [phone] with the fund open, and opens the fund balance page from the home screen. */
    fun openFundPageFromHome(backend: Backend, phone: String) {
        backend.openFund(phone)
        val home = logInToHome(backend, phone)
        runWebProcessSetup()
        waitUntil { home.view<View>(R.id.view_mi_setting).visibility == View.VISIBLE }
        home.view<View>(R.id.tv_my_config_my_mi).performClick()
    }

    /** Robolectric runs no bound service: the app's RN-process service is created here and handed to its bindService, as the system does. */
    fun bindRnProcessService(): RNProcessInitService {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, RNProcessInitService::class.java)
        val service = Robolectric.buildService(RNProcessInitService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RNProcessInitService::class.java), service.onBind(intent))
        return service
    }

    /** From a store's home, opens the RN order list (全部订单), and returns the React context that its page runs in. */
    fun openRnOrderPage(home: Activity): ReactContext {
        waitUntil { home.findViewById<View>(R.id.tv_all_order)?.isShown == true }
        home.view<View>(R.id.tv_all_order).performClick()
        nextActivity()
        return (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
    }

    /** Runs the web pages' setup that login enqueues (cookies, bridge handlers), as the phone's job scheduler would. */
    fun runWebProcessSetup() {
        val service = Robolectric.buildService(WebProcessInitService::class.java).create().get()
        WebProcessInitService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent("action_init_webview_user_info"))
    }

    /** Presses the positive button of the JdxAlertDialog shown under [tag]. */
    fun FragmentActivity.confirm(tag: String) {
        waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        supportFragmentManager.findFragmentByTag(tag)!!.requireView()
            .findViewById<View>(com.qualador.jdx.ui_core.R.id.jdx_alert_dialog_positive).performClick()
    }
}
