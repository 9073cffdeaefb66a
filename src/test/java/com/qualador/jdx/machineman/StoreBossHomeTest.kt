/*
 * Seeds a boss user with two stores, one of which has a single order, then logs in and checks the
 * home fragment. The test then waits until the store field starts with 2 and the number field
 * starts with 1.
 */
package com.qualador.jdx.machineman

import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ka.ui.fragment.StoreBossFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A store boss logs in from the launcher; its home shows the figures of its stores. */
@RunWith(RobolectricTestRunner::class)
class StoreBossHomeTest {
    @Test
    fun storeBossSeesTheStoresFigures() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138016", "吴老板", 7)
        backend.addStore("13800138016", "五号店")
        backend.addOrder(backend.addStore("13800138016", "六号店"), 0)

        val home = AppLauncher.logInToHome(backend, "13800138016")
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment) is StoreBossFragment)
        // The figures arrive after home opens, so they are polled. startsWith allows any text
        // after the number.
        waitUntil { home.text(R.id.tv_shop).startsWith("2") && home.text(R.id.tv_number).startsWith("1") }
        backend.shutdown()
    }
}
