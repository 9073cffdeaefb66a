package com.qualador.jdx.machineman

import android.view.View
import com.qualador.jdx.machineman.AppLauncher.confirm
import com.qualador.jdx.machineman.AppLauncher.view
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import standin.backend.hasTrialBox

/** Store management offers a free trial box to a recycler that has not had one; taking it opens the RN add-box page. */
@RunWith(RobolectricTestRunner::class)
class AddBoxTest {
    @Test
    fun recyclerTakesATrialBoxAndGoesOnToAddIt() {
        val backend = AppLauncher.backend()
        val phone = "13800138021"
        backend.registerUser(phone, "孙回收", 4)

        val home = AppLauncher.logInToHome(backend, phone)
        val manage = AppLauncher.openStoreManagement(home)
        waitUntil { manage.view<View>(R.id.layout_box_try).isShown }
        manage.view<View>(R.id.tv_probation_free).performClick()
        manage.confirm("add_box")
        waitUntil { backend.hasTrialBox(phone) && ShadowLog.getLogsForTag("RnRouter").isNotEmpty() }
        assertTrue(ShadowLog.getLogsForTag("RnRouter").single().msg.contains("page='recycleAddBox', component='jdxRN', extraBundle={\"isTried\":\"true\"}"))
        backend.shutdown()
    }
}
