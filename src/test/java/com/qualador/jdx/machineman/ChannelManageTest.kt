/*
 * Starts a recycler with no channels, opens the channel screen from the home button, and uses the
 * add_channel_dialog that shows on the empty list to try a refused name and then a valid one. The
 * same dialog tag is reused for the rename, prefilled with the current name. Each step is checked
 * against the backend's channel names. A fresh launch at the end confirms the home reads the
 * renamed channel.
 */
package com.qualador.jdx.machineman

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.channel.ChannelManageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.backend.channelNamesOf

/** A recycler without channels adds one from the home's 添加渠道: the dialog refuses a name with a sign, the list shows the new channel, which is renamed there, and the home shows it on the app's next start. */
@RunWith(RobolectricTestRunner::class)
class ChannelManageTest {
    @Test
    fun addAndRenameAChannelFromTheEmptyHome() {
        val backend = AppLauncher.backend()
        val phone = "13800138020"
        backend.registerUser(phone, "钱回收", 4)
        val home = AppLauncher.logInToHome(backend, phone)
        // The home attaches the click listener to 添加渠道 only after it has loaded, so the test waits
        // for it before tapping.
        waitUntil { home.view<View>(R.id.btn_add_channel).hasOnClickListeners() }
        home.view<View>(R.id.btn_add_channel).performClick()
        val manage = AppLauncher.nextActivity() as FragmentActivity
        assertEquals(ChannelManageActivity::class.java, manage.javaClass)
        assertEquals("渠道管理", manage.text(R.id.base_toolbar_title))
        // On an empty list the add dialog opens by itself, so the test waits until both the empty
        // layout and the dialog's view exist.
        waitUntil { manage.view<View>(R.id.no_data_layout).isShown && manage.supportFragmentManager.findFragmentByTag("add_channel_dialog")?.view != null }

        val dialog = manage.supportFragmentManager.findFragmentByTag("add_channel_dialog")!!.requireView()
        // The hyphen breaks the rule that the toast states, so nothing is sent to the backend.
        dialog.findViewById<EditText>(R.id.add_channel_et).setText("华南-1")
        dialog.findViewById<View>(R.id.add_channel_submit).performClick()
        // The refusal toast is read at once without waiting, because it is shown as part of the
        // click.
        assertEquals("仅支持中英文、数字，最多10个字符", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.add_channel_et).setText("华南渠道")
        dialog.findViewById<View>(R.id.add_channel_submit).performClick()
        waitUntil { manage.shows("华南渠道") && !manage.view<View>(R.id.no_data_layout).isShown }
        assertEquals(listOf("华南渠道"), backend.channelNamesOf(phone))

        // The edit button on the channel's row opens the same add_channel_dialog as the add step,
        // which is why it is looked up by the same tag.
        manage.view<RecyclerView>(R.id.channel_list).getChildAt(0).findViewById<View>(R.id.channel_edit).performClick()
        waitUntil { manage.supportFragmentManager.findFragmentByTag("add_channel_dialog")?.view != null }
        val rename = manage.supportFragmentManager.findFragmentByTag("add_channel_dialog")!!.requireView()
        assertEquals("华南渠道", rename.findViewById<EditText>(R.id.add_channel_et).text.toString())
        rename.findViewById<EditText>(R.id.add_channel_et).setText("华南一区")
        rename.findViewById<View>(R.id.add_channel_submit).performClick()
        waitUntil { manage.shows("华南一区") }
        assertEquals(listOf("华南一区"), backend.channelNamesOf(phone))

        // A new launch while logged in returns the home, which must list exactly one channel under
        // its new name.
        val next = AppLauncher.launch()
        waitUntil { next.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 && next.shows("华南一区") }
        backend.shutdown()
    }
}
