/*
 * Walks a store leader through clerk management. Home's first configuration item opens the member
 * list, and the clerk's edit screen is opened from its row. Each step is checked both on screen
 * and on the backend. An empty name must leave the confirm button unclickable and raise a toast. A
 * new name, a disabled account and an avatar chosen through the image picker are then saved, and
 * the list must show the new name and the disabled state. Reopening edit and deleting with
 * confirmation must empty the list and remove the clerk from the backend.
 */
package com.qualador.jdx.machineman

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lzy.imagepicker.ui.ImageGridActivity
import com.qualador.jdx.machineman.AppLauncher.confirm
import com.qualador.jdx.machineman.AppLauncher.nextActivity
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.employee
import standin.backend.employeeAvatar
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The store leader opens 店员管理 from home: a clerk is listed, edited (name, avatar, status) and deleted. */
@RunWith(RobolectricTestRunner::class)
class StoreEmployeeManageTest {
    @Test
    fun leaderEditsAndDeletesAClerk() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138021", "吴店长", 2)
        val shop = backend.addStore("13800138022", "五号店")
        backend.addEmployee(shop, "吴店长", "13800138021", identity = 1)
        val clerk = backend.addEmployee(shop, "郑店员", "13800138023")

        val home = AppLauncher.logInToHome(backend, "13800138021")
        val config = home.view<RecyclerView>(R.id.rv_configurations)
        // Position 0 is bound only after layout, so it is polled before the click.
        waitUntil { config.findViewHolderForAdapterPosition(0) != null }
        config.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val manage = nextActivity()
        val list = manage.view<RecyclerView>(R.id.rv_member_info)
        // Only the clerk is listed, even though the leader is also added to the shop as an
        // employee.
        waitUntil { list.adapter?.itemCount == 1 }
        assertTrue(manage.shows("郑店员") && manage.shows("启用中"))

        var edit = openEdit(list)
        waitUntil { edit.text(R.id.et_name_content) == "郑店员" }
        assertEquals("13800138023", edit.text(R.id.et_num_content))
        edit.view<EditText>(R.id.et_name_content).setText("")
        assertFalse(edit.view<View>(R.id.tv_button_confirm).isClickable)
        // performClick still runs the listener on a non-clickable view, and that must show the
        // empty-field toast.
        edit.view<View>(R.id.tv_button_confirm).performClick()
        assertEquals("名称或手机号不能为空", ShadowToast.getTextOfLatestToast())

        edit.view<EditText>(R.id.et_name_content).setText("郑小明")
        // The switch is unchecked to disable the account; the backend must then store state 0 for
        // the clerk.
        edit.view<Switch>(R.id.switch_account_state).isChecked = false
        pickAvatar(edit)
        edit.view<View>(R.id.tv_button_confirm).performClick()
        waitUntil { edit.isFinishing && manage.shows("郑小明") }
        assertTrue(manage.shows("已停用"))
        // employee returns the clerk's name and state as a pair.
        assertEquals("郑小明" to 0, backend.employee(clerk))
        // The avatar is stored on the backend as a data URI.
        assertTrue(backend.employeeAvatar(clerk).startsWith("data:image/"))

        edit = openEdit(list)
        waitUntil { edit.view<View>(R.id.iv_head_icon).isShown }
        // Deleting takes a menu item followed by the confirm dialog tagged delete_employee.
        shadowOf(edit).clickMenuItem(R.id.action_delete)
        edit.confirm("delete_employee")
        waitUntil { edit.isFinishing && manage.shows("暂无内容") }
        assertFalse(manage.shows("郑小明"))
        // employee returns null once the clerk has been deleted.
        assertEquals(null, backend.employee(clerk))
        backend.shutdown()
    }

    private fun openEdit(list: RecyclerView): FragmentActivity {
        // Each call opens edit for row 0 and returns the newly started activity.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_edit).performClick()
        return nextActivity() as FragmentActivity
    }

    /** Picks a photo from the gallery through the image picker, as the avatar. */
    private fun pickAvatar(edit: Activity) {
        val app = RuntimeEnvironment.getApplication()
        // All three permissions are granted before the avatar hint is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        edit.view<View>(R.id.tv_head_icon_hint).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // The choice dialog's item 1 is clicked first; this line then reads the picker request
        // that the click started for a result.
        val pick = shadowOf(edit).nextStartedActivityForResult
        // Robolectric does not start the picker, so it is built from the captured intent and set
        // up.
        val picker = Robolectric.buildActivity(ImageGridActivity::class.java, pick.intent).setup().get()
        val photo = Uri.parse("content://media/external/images/media/7")
        // A 64 by 64 PNG is encoded with ImageIO and registered as the content of the photo URI,
        // so the app can read it from the content resolver.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(app.contentResolver).registerInputStream(photo, png.toByteArray().inputStream())
        // The picker's own child request gets the photo URI first. The picker's result is then
        // forwarded to the edit screen under the original pick request.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
