/*
 * Turns numeric server error codes into user-facing reactions: a toast, a jump to the login
 * screen, a version check, or a JdxAlertDialog whose buttons run the callable objects declared at
 * the bottom. dispatchError passes one code to a version check and every other code to the
 * caller's callback. showRecycleDialog first picks a host activity, then branches on the code;
 * several dialogs do not show the message string but use it as a phone number for their positive
 * button. The two contract actions read the stored user once through LiveData, then open a web
 * page with that user's merchant types.
 */
package app.recycle.dialog

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_common.JdxApplication
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.resp.User
import com.qualador.jdx.jdx_common.upgrade.VersionCheckService
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import app.common.ActivityStackManager
import app.common.text.WebViewNavigator
import app.common.text.callPhone
import app.common.text.openLoginActivity
import app.common.text.showToast
import app.data.user.RepositoryFactory
import org.greenrobot.eventbus.EventBus

/**
 * [DialogHelper.showRecycleDialog], for the callers that use it as a top-level function.
 */
fun showRecycleDialog(activity: FragmentActivity? = null, fragment: Fragment? = null, code: Int,
                      message: String, toastFailedMsg: Boolean = true) =
        DialogHelper.showRecycleDialog(activity, fragment, code, message, toastFailedMsg)

/**
 * Holds no state of its own; each nested class or object is a callable handed to a dialog button
 * as its click action.
 */
object DialogHelper {

    // JvmStatic lets Java callers reach this without going through INSTANCE; the callback receives
    // the code and message unchanged.
    @JvmStatic
    fun dispatchError(
            application: JdxApplication,
            code: Int,
            message: String,
            callback: (code: Int, message: String) -> Unit
    ) {
        // 10000402 starts a version check instead of reaching the callback
        if (code != 10000402) {
            callback(code, message)
        } else {
            VersionCheckService.enqueueAction(application)
        }
    }

    // The host is resolved in order: the passed activity, then the fragment's activity, then
    // ActivityStackManager.topActivity. requireActivity throws if the fragment is not attached.
    // Codes that need a dialog quietly do nothing when no host is found. For example, with both
    // arguments null and code 15400030, the top activity hosts the dialog; if that is also null,
    // no dialog appears.
    @JvmStatic
    fun showRecycleDialog(activity: FragmentActivity? = null, fragment: Fragment? = null, code: Int,
                          message: String, toastFailedMsg: Boolean = true) {
        var act = activity ?: fragment?.requireActivity()
        if (act == null) {
            act = ActivityStackManager.topActivity
        }
        when (code) {
            // These two codes open the login screen even when no host activity exists;
            // toastFailedMsg controls only the toast.
            10000020, 10000101 -> {
                if (toastFailedMsg) {
                    showToast(message)
                }
                openLoginActivity()
            }
            10000023 -> {
                if (act != null) {
                    val dialog = JdxAlertDialog.newInstance()
                            .setTitle("\u8bf7\u5148\u5f00\u901a\u56de\u6536\u4e1a\u52a1")
                            .setMessage("\u4f60\u7684\u56de\u6536\u4e1a\u52a1\u5c1a\u672a\u5f00\u901a\uff0c\u8bf7\u8054\u7cfb\u56de\u6536\u5546\u5f00\u901a\u6743\u9650")
                            .setNegative(R.string.i_know, IgnoreAction)
                            .setPositive(R.string.connect_ka) {
                                // The message is treated as a phone number here, so an empty
                                // message makes the positive button do nothing beyond its click.
                                if (message.isNotEmpty()) {
                                    callPhone(message)
                                }
                            }
                            .setCanceledOnTouchOutside(false)
                    // The tag identifies this dialog in the activity's FragmentManager.
                    dialog.show(act.supportFragmentManager, "recycle_confirm_dialog")
                }
            }
            // The positive action keeps the resolved activity, so the web page can open on it
            // after the asynchronous user lookup finishes.
            15400030 -> {
                if (act != null) {
                    val dialog = JdxAlertDialog.newInstance()
                            .setMessage(R.string.go_sign_contract)
                            .setNegative(R.string.cancel)
                            .setPositive(R.string.common_to_sign_contract, SignContractAction(act))
                    dialog.show(act.supportFragmentManager, "user_need_register_wallet")
                }
            }
            15400051 -> {
                if (act != null) {
                    val dialog = JdxAlertDialog.newInstance()
                            .setMessage(R.string.go_renew_sign_contract)
                            .setNegative(R.string.cancel)
                            .setPositive(R.string.common_to_sign_contract, RenewContractAction(act))
                    // This shares its tag with the 15400030 dialog; only the message and the
                    // positive action differ.
                    dialog.show(act.supportFragmentManager, "user_need_register_wallet")
                }
            }
            20000005 -> {
                // Unlike the other dialog codes, this one skips the top-activity fallback. With
                // neither activity nor fragment given, nothing is posted and no dialog is shown.
                val needRebootActivity = activity ?: fragment?.requireActivity()
                if (needRebootActivity != null) {
                    // Posted before the dialog is built. The event is a plain String, so only
                    // subscribers that take String events receive it.
                    EventBus.getDefault().post("update_user_info")
                    val dialog = JdxAlertDialog.newInstance()
                            .setTitle(R.string.common_tip)
                            .setCanceledOnTouchOutside(false)
                            .setMessage(message)
                            .setPositive(R.string.common_reboot, RebootNavigation)
                    dialog.show(needRebootActivity.supportFragmentManager, "reboot")
                }
            }
            20000006 -> {
                if (act != null) {
                    val dialog = JdxAlertDialog.newInstance()
                            .setTitle("\u63d0\u793a")
                            .setMessage("\u95e8\u5e97\u5c1a\u672a\u5206\u914d\u56de\u6536\u5546 \u8bf7\u8054\u7cfb\u672c\u5e97\u8001\u677f\u3002")
                            .setNegative(R.string.i_know, ShopNotAllocatedDismissAction)
                            .setPositive(R.string.common_contract_boss) {
                                // Same phone-number use of the message as code 10000023, but with
                                // a button that contacts the boss.
                                if (message.isNotEmpty()) {
                                    callPhone(message)
                                }
                            }
                    dialog.show(act.supportFragmentManager, "shop_not_distributed")
                }
            }
            20000007 -> {
                if (act != null) {
                    val dialog = JdxAlertDialog.newInstance()
                            .setTitle("\u63d0\u793a")
                            .setMessage("\u60a8\u7684\u8d26\u53f7\u672a\u542f\u7528\uff0c\u8bf7\u8054\u7cfb\u60a8\u7684\u56de\u6536\u5546\u542f\u7528\u540e\u518d\u5c1d\u8bd5\u767b\u5f55\u3002")
                            .setNegative(R.string.i_know, AccountDisabledDismissAction)
                            .setPositive(R.string.connect_ka) {
                                if (message.isNotEmpty()) {
                                    callPhone(message)
                                }
                            }
                    // This reuses the tag of the 20000006 dialog.
                    dialog.show(act.supportFragmentManager, "shop_not_distributed")
                }
            }
            100000004 -> {
                if (act != null) {
                    val dialog = JdxAlertDialog.newInstance()
                            .setTitle(R.string.common_mi_balance_title)
                            .setMessage(R.string.common_mi_balance_message)
                            .setNegative(R.string.i_know, MiBalanceDismissAction)
                            .setPositive(R.string.common_mi_pay) {
                                // Opens the fund balance page on the resolved host activity; here
                                // the message is ignored.
                                WebViewNavigator.openFundBalance(act)
                            }
                    dialog.show(act.supportFragmentManager, "user_mi_balanace")
                }
            }
            100000005 -> {
                if (act != null) {
                    val dialog = JdxAlertDialog.newInstance()
                            .setTitle(R.string.common_mi_balance_title)
                            .setMessage(R.string.common_mi_balance_recycler_message)
                            .setNegative(R.string.i_know, RecycleBalanceDismissAction)
                            .setPositive(R.string.common_mi_recycler_pay) {
                                // The message again serves as the phone number for the recycler
                                // payment button.
                                if (message.isNotEmpty()) {
                                    callPhone(message)
                                }
                            }
                    dialog.show(act.supportFragmentManager, "user_mi_balanace")
                }
            }
            100000011 -> {
                if (act != null) {
                    val dialog = JdxAlertDialog.newInstance()
                            .setTitle("\u56de\u6536\u670d\u52a1\u672a\u8d2d\u4e70\u6216\u5df2\u8fc7\u671f")
                            .setMessage("\u8bf7\u8054\u7cfb\u60a8\u7684\u56de\u6536\u5546\u53bb\u8d2d\u4e70\uff0c\u8d2d\u4e70\u540e\u53ef\u7ee7\u7eed\u4e0b\u5355\u3002")
                            .setNegative(R.string.i_know, RecycleServiceDismissAction)
                            .setPositive(R.string.common_mi_recycler_pay) {
                                if (message.isNotEmpty()) {
                                    callPhone(message)
                                }
                            }
                    dialog.show(act.supportFragmentManager, "store_service")
                }
            }
            800000061 -> {
                if (act != null) {
                    // Here the message is shown as the dialog text instead of being used as a
                    // phone number.
                    val dialog = JdxAlertDialog.newInstance().setMessage(message)
                            .setTitle(R.string.common_tip)
                            .setPositive(R.string.i_know, AllotErrorAction)
                    dialog.show(act.supportFragmentManager, "allot_channel_error")
                }
            }
            else -> {
                // these codes are never toasted
                if (!toastFailedMsg
                        || code == 111101
                        || code == 15400019
                        || code == 10000402
                        || code == 400000002
                ) {
                    return
                }

                showToast(message)
            }
        }
    }

    // The activity is held as a field because the page opens only after the user record arrives,
    // not when the button is clicked.
    class SignContractAction(private val activity: FragmentActivity): () -> Unit {
        override fun invoke() {
            openH5Entry()
        }

        private fun openH5Entry() {
            // The user is read from the local DAO through the application context, so the lookup
            // does not depend on the activity's lifecycle.
            val db = RepositoryFactory.provideReportDao(BaseApplication.context)
            val liveData = db.getUserLiveData()
            // observeForever needs no LifecycleOwner; the observer removes itself on its first
            // value, so it does not stay attached.
            liveData.observeForever(SignContractObserver(liveData, this))
        }

        class SignContractObserver(private val liveData: LiveData<User>, private val action: SignContractAction) : Observer<User> {
            override fun onChanged(user: User?) {
                // Removing the observer before any other work makes this a one-shot read: later
                // user updates do not reopen the page.
                liveData.removeObserver(this)
                // A null user gives an empty list, and the page still opens.
                val merchantTypes = user?.merchantTypes ?: emptyList()
                Log.d("handleResult", "merchant types = $merchantTypes")
                // The observer reaches the activity through the action, which is possible because
                // nested classes can read the outer class's private properties.
                WebViewNavigator.openRuzhuPage(action.activity, "jdx_h5_entry", merchantTypes)
            }
        }
    }

    // Same flow as SignContractAction; the only difference is the entry key passed to
    // openRuzhuPage.
    class RenewContractAction(private val activity: FragmentActivity): () -> Unit {
        override fun invoke() {
            openResignContract()
        }

        private fun openResignContract() {
            val db = RepositoryFactory.provideReportDao(BaseApplication.context)
            val liveData = db.getUserLiveData()
            // The observer is registered permanently and unregisters itself on its first value.
            liveData.observeForever(RenewContractObserver(liveData, this))
        }

        class RenewContractObserver(private val liveData: LiveData<User>, private val action: RenewContractAction) : Observer<User> {
            override fun onChanged(user: User?) {
                // Unregisters first, so one click opens the resign page at most once.
                liveData.removeObserver(this)
                val merchantTypes = user?.merchantTypes ?: emptyList()
                Log.d("handleResult", "merchant types = $merchantTypes")
                WebViewNavigator.openRuzhuPage(action.activity, "jdx_resign_contract", merchantTypes)
            }
        }
    }

    // A singleton holds no activity; the route is built through the ARouter instance alone.
    object RebootNavigation : () -> Unit {
        override fun invoke() {
            navigateToSplash()
        }

        private fun navigateToSplash() {
            // The isReboot flag tells the splash screen that it was opened from this reboot
            // dialog.
            ARouter.getInstance()
                    .build("/jdx_app/splash_activity")
                    .withBoolean("isReboot", true)
                    .navigation()
        }
    }

    // Invoking it does nothing, so the negative button runs no extra work on top of its own click
    // handling.
    object IgnoreAction: ()-> Unit {
        override fun invoke() {
            doNothing()
        }

        private fun doNothing(){}
    }

    // Used by the 100000004 dialog as its negative action; it behaves like IgnoreAction.
    object MiBalanceDismissAction: ()-> Unit{
        override fun invoke() {
            doNothing()
        }

        private fun doNothing(){}
    }

    // Used by the 100000005 dialog as its negative action; it does nothing.
    object RecycleBalanceDismissAction: ()-> Unit{
        override fun invoke() {
            doNothing()
        }

        private fun doNothing(){}
    }

    // Used by the 20000006 dialog as its negative action; it does nothing.
    object ShopNotAllocatedDismissAction: ()-> Unit{
        override fun invoke() {
            doNothing()
        }

        private fun doNothing(){}
    }

    // Used by the 20000007 dialog as its negative action; it does nothing.
    object AccountDisabledDismissAction: ()-> Unit{
        override fun invoke() {
            doNothing()
        }

        private fun doNothing(){}
    }

    // Used by the 100000011 dialog as its negative action; it does nothing.
    object RecycleServiceDismissAction: ()-> Unit{
        override fun invoke() {
            doNothing()
        }

        private fun doNothing(){}
    }

    // Used as the only button of the 800000061 dialog; clicking it runs no extra work.
    object AllotErrorAction: ()-> Unit{
        override fun invoke() {
            doNothing()
        }

        private fun doNothing(){}
    }

}
