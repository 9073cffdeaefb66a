/*
 * Seeds the in-memory backend with a store leader, a clerk and one order, then logs in as the
 * leader. It checks that home hosts StoreLeaderFragment, names the store and lists both employees.
 */
package com.qualador.jdx.machineman

import androidx.recyclerview.widget.RecyclerView
import com.qualador.jdx.machineman.AppLauncher.shows
import com.qualador.jdx.machineman.AppLauncher.text
import com.qualador.jdx.machineman.AppLauncher.waitUntil
import com.qualador.jdx.machineman.ka.ui.fragment.StoreLeaderFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A store leader logs in from the launcher; its home shows the store and a row per employee. */
@RunWith(RobolectricTestRunner::class)
class StoreLeaderHomeTest {
    @Test
    fun storeLeaderSeesTheStoreAndItsEmployees() {
        val backend = AppLauncher.backend()
        backend.registerUser("13800138013", "孙店长", 2)
        val shop = backend.addStore("13800138014", "四号店")
        // identity = 1 is what the backend's shopManagerHomePage looks for: it picks the employee
        // with identity 1 whose phone matches the logged-in mobile, and fails with NOT_FOUND
        // otherwise.
        val leader = backend.addEmployee(shop, "孙店长", "13800138013", identity = 1)
        backend.addEmployee(shop, "周店员", "13800138015")
        backend.addOrder(shop, 4, leader)

        val home = AppLauncher.logInToHome(backend, "13800138013")
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment) is StoreLeaderFragment)
        waitUntil { home.text(R.id.tv_channel_desc) == "四号店" }
        val members = home.findViewById<RecyclerView>(R.id.rv_member_simple_info)
        // The backend returns one employee entry per staff member of the store, here the leader
        // and the clerk, so 2 rows are expected.
        waitUntil { members.adapter?.itemCount == 2 }
        assertTrue(home.shows("周店员"))
        backend.shutdown()
    }
}
