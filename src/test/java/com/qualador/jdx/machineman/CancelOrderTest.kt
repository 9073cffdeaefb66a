/*
 * Sets up a store with one employee, one cancel reason and one order, binds the RN process service
 * and opens the RN order page. It then calls the native module's cancel method as JS would. The
 * handler activity and its dialog are checked and driven, and afterwards both the backend's order
 * state and the JS emits recorded on the context are asserted.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.bridge.JavaOnlyMap
import com.qualador.jdx.jdx_common.rn.JdxNativeModule
import com.qualador.jdx.jdx_common.rn.RNEventHandlerActivity
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.addCancelReason
import standin.backend.orderState

/** An RN order page cancels an order: the reason dialog lists the stand-in's reasons, one is picked, the order is cancelled and RN told to refresh. */
@RunWith(RobolectricTestRunner::class)
class CancelOrderTest {
    @Test
    fun rnPageCancelsAnOrderWithAPickedReason() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138013", "孙店长", 2)
        val shop = backend.addStore("13800138014", "四号店")
        backend.addEmployee(shop, "孙店长", "13800138013", identity = 1)
        backend.addCancelReason("客户不卖了")
        val orderNo = backend.addOrder(shop, 1, shop)
        // The RN process service is bound before the RN page opens, so that openRnOrderPage runs
        // against a bound service.
        AppLauncher.bindRnProcessService()
        val context = AppLauncher.openRnOrderPage(AppLauncher.logInToHome(backend, "13800138013"))

        // The native module is called directly with the same map shape RN would pass: the order
        // number and its status.
        context.catalystInstance.getNativeModule(JdxNativeModule::class.java)!!
            .showCancleResonPop(JavaOnlyMap.of("orderNo", orderNo, "orderStatus", 1))
        val handler = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(RNEventHandlerActivity::class.java, handler.javaClass)
        val dialog = handler.supportFragmentManager.findFragmentByTag("recycle_confirm_cancel_dialog") as DialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.cancel_reason_recycler)
        // Two rows are expected: the one reason added to the backend, plus an extra row asserted
        // below as 添加原因.
        waitUntil { list.adapter?.itemCount == 2 }
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt would return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("添加原因", (list.getChildAt(1) as TextView).text.toString())
        assertEquals("确定", dialog.requireView().findViewById<TextView>(R.id.cancel_submit).text.toString())
        list.getChildAt(0).also { assertEquals("客户不卖了", it.findViewById<TextView>(R.id.product_model_name).text.toString()) }.performClick()
        dialog.requireView().findViewById<View>(R.id.cancel_submit).performClick()

        // The handler activity finishing is the sign that the submit has been handled, so the
        // backend is checked only after it.
        waitUntil { handler.isFinishing }
        // The backend's state pair for the order now holds the picked reason text next to the
        // status it recorded.
        assertEquals(9 to "客户不卖了", backend.orderState(orderNo))
        // jsCalls records each call made towards JS. The refresh emitter must have been emitted
        // with an empty payload.
        assertTrue(context.jsCalls.contains(listOf("emit", "ReactNativeRecycleRefreshEmitter", "")))
        backend.shutdown()
    }
}
