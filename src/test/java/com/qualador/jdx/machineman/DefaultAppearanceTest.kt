/*
 * Opens the default appearance grades from the first channel row on the recycler home. It picks
 * one phone flaw, saves, and checks the backend before reopening the screen. The backend gets two
 * phone grades and one pad grade, so the saved list holds three entries. openFromChannelRow is
 * called twice and checks each time that the configure screen started.
 */
package com.qualador.jdx.machineman

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.phone_check.ui.configure.DefaultAppearanceConfigureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.backend.addAppearanceGrade
import standin.backend.appearanceDefaultsOf

/**
 * A channel row's 默认成色 on the recycler home opens the channel's default appearance grades; a flaw chosen for the
 * phone and saved is what the stand-in then holds, and the screen opened again shows it.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultAppearanceTest {

    /**
     * Row 0 of the home list is the only channel. The tap goes to its 默认成色 view, not to the row
     * itself.
     */
    private fun openFromChannelRow(home: Activity): Activity {
        home.view<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.tv_item_default_condition).performClick()
        return AppLauncher.nextActivity().also { assertEquals(DefaultAppearanceConfigureActivity::class.java, it.javaClass) }
    }

    @Test
    fun aChosenFlawIsSavedForTheChannelAndShownAgain() {
        val backend = AppLauncher.backend()
        val phone = "13800138061"
        backend.registerUser(phone, "郑回收", 4)
        val channel = backend.addChannel(phone, "华东渠道")
        // Two grades are added under category 1 (手机) and one under category 6 (平板). These feed the
        // phone and pad lists on the screen.
        backend.addAppearanceGrade(1, "手机", "屏幕外观", listOf("完美", "轻微划痕", "明显划痕"))
        backend.addAppearanceGrade(1, "手机", "边框", listOf("完美", "磕碰"))
        backend.addAppearanceGrade(6, "平板", "屏幕外观", listOf("完美", "划痕"))
        val home = AppLauncher.logInToHome(backend, phone)
        waitUntil { home.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }

        val config = openFromChannelRow(home)
        assertEquals("华东渠道", config.text(R.id.tv_channel_name))
        val phones = config.view<RecyclerView>(R.id.phone_default_recycle_list)
        // Two phone rows match the two phone grades, and the brief reads 成色完美无瑕疵 until something
        // is picked.
        waitUntil { config.text(R.id.phone_info_brief) == "成色完美无瑕疵" && phones.childCount == 2 }
        val grades = phones.getChildAt(0).findViewById<RecyclerView>(R.id.report_selectable_item_list)
        (0 until grades.childCount).map { grades.getChildAt(it) as TextView }.first { it.text == "轻微划痕" }.performClick()
        assertEquals("已选中1项外观瑕疵", config.text(R.id.phone_info_brief))
        config.view<View>(R.id.save).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "默认成色保存成功" }
        // One entry is saved for each added grade, in the order they were added. Only the first
        // grade changed, so the other two keep 完美.
        assertEquals(listOf("轻微划痕", "完美", "完美"), backend.appearanceDefaultsOf(phone, channel))
        // The first screen is finished before reopening, so that nextActivity returns the new
        // instance.
        config.finish()

        val again = openFromChannelRow(home)
        // The pad brief shows that the reopened screen has loaded, and only then is the phone
        // brief read for the saved choice.
        waitUntil { again.text(R.id.pad_info_brief) == "成色完美无瑕疵" }
        assertEquals("已选中1项外观瑕疵", again.text(R.id.phone_info_brief))
        backend.shutdown()
    }
}
