/*
 * Walks the profit rate screens, opened by ARouter path the way the RN pages open them. The test
 * switches from the common mode to the advanced mode, edits the first rate on the modify screen,
 * then reopens and re-creates the screen and checks the home. Each saving step goes through a
 * dialog closed with AppLauncher.confirm. It is then checked against the backend's profitOf, whose
 * first value turns false once advanced is chosen and whose second holds the rates.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.qualador.jdx.machineman.AppLauncher.confirm
import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ui.home.RecycleProfitRateActivity
import com.qualador.jdx.machineman.ui.home.RecycleProfitRateFragment
import com.qualador.jdx.machineman.ui.home.RecycleProfitRateModifyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.profitOf

/** The profit rate screen, opened by its route as the RN pages do: switching to the advanced mode saves it; the modify screen refuses an empty rate and saves a changed one, which the screen shows when opened again; the home shows the saved mode. */
@RunWith(RobolectricTestRunner::class)
class RecycleProfitRateTest {
    private fun open(): FragmentActivity {
        ARouter.getInstance().build("/jdx_app/recycle_profit_rate_activity").navigation()
        return AppLauncher.nextActivity() as FragmentActivity
    }

    /**
     * Returns the list of the fragment tagged tag only while that list is shown and has rows. A
     * null therefore means that mode's page is hidden or not yet loaded, which the wait conditions
     * rely on.
     */
    private fun FragmentActivity.rows(tag: String): RecyclerView? =
        supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<RecyclerView>(R.id.recycle_profit_rate_list)?.takeIf { it.isShown && it.childCount > 0 }

    @Test
    fun switchToAdvancedAndChangeARate() {
        val backend = AppLauncher.backend()
        val phone = "13800138190"
        backend.registerUser(phone, "周回收", 4)
        AppLauncher.logInToHome(backend, phone)
        val rates = open()
        assertEquals(RecycleProfitRateActivity::class.java, rates.javaClass)
        assertEquals("利润配置", rates.text(R.id.base_toolbar_title))
        // The screen opens on the common mode, and the wait also covers its rates loading.
        waitUntil { rates.view<View>(R.id.rb_title_common).isSelected && rates.rows("通用配置") != null }

        rates.view<View>(R.id.rb_title_high).performClick()
        // Switching mode asks for confirmation first. The toast appears only after the confirm and
        // the save.
        rates.confirm("recycle_profit_rate_cancel_alert")
        waitUntil { ShadowToast.getTextOfLatestToast() == "已使用高级配置" }
        assertEquals(false, backend.profitOf(phone).first)

        rates.view<View>(R.id.recycle_profit_rate_modify).performClick()
        val modify = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(RecycleProfitRateModifyActivity::class.java, modify.javaClass)
        val list = modify.view<RecyclerView>(R.id.recycle_profit_rate_list_modify)
        waitUntil { list.childCount > 0 }
        val first = list.getChildAt(0).findViewById<EditText>(R.id.recycle_profit_rate)
        // a pasted rate keeps two integer digits and one decimal
        first.setText("123.45")
        // 123.45 becomes 23.4: the leading 1 beyond two integer digits and the 5 beyond one
        // decimal are both dropped.
        assertEquals("23.4", first.text.toString())
        first.setText("")
        // Submitting with the field empty must give this toast. The save goes through only after a
        // value is typed and the dialog is confirmed.
        modify.view<View>(R.id.recycle_profit_rate_submit).performClick()
        assertEquals("您有未填写的数据！", ShadowToast.getTextOfLatestToast())
        first.setText("15")
        modify.view<View>(R.id.recycle_profit_rate_submit).performClick()
        modify.confirm("recycle_profit_rate_modify_cancel_alert")
        waitUntil { modify.isFinishing }
        // The first row of the modify screen corresponds to index 1 of the stored rates.
        assertEquals("15", backend.profitOf(phone).second[1])
        rates.finish()

        val again = open()
        waitUntil { again.view<View>(R.id.rb_title_high).isSelected && again.rows("高级配置") != null }
        val shown = again.rows("高级配置")!!.getChildAt(0).findViewById<EditText>(R.id.recycle_profit_rate).text.toString()
        // The shown rate is compared as a number, so any formatting of 15, such as 15.0, still
        // passes.
        assertEquals(15.0, shown.toDouble(), 0.0)
        // re-created, as on a rotation, the screen shows the advanced rates alone
        val controller = Robolectric.buildActivity(RecycleProfitRateActivity::class.java, again.intent).setup()
        again.finish()
        waitUntil { controller.get().rows("高级配置") != null }
        controller.recreate()
        waitUntil { controller.get().rows("高级配置") != null }
        // Keeps the RecycleProfitRateFragments whose views are shown after recreate. Exactly one
        // must be shown, the advanced page.
        assertEquals(listOf("高级配置"), controller.get().supportFragmentManager.fragments.filter { it is RecycleProfitRateFragment && it.view?.isShown == true }.map { it.tag })
        controller.get().finish()

        // the home shows the saved mode on the app's next start
        val home = AppLauncher.launch()
        // The mode icon is identified by the drawable resource it was created from, which
        // Robolectric's drawable shadow records.
        waitUntil { home.findViewById<ImageView>(R.id.iv_my_config_recycle_profits_mode)?.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_profit_interval }
        backend.shutdown()
    }
}
