/*
 * Product search screen that plugs a product list fragment into the shared search activity, with a
 * fixed input type and a 100-character limit.
 */
package com.qualador.jdx.phone_check.ui.manual_inspection

import android.app.Activity
import android.content.Intent

import com.qualador.jdx.frame_core.base.abs.AbsSearchActivity
import com.qualador.jdx.frame_core.base.abs.AbsSearchFragment
import com.qualador.jdx.phone_check.R

class PhoneCheckProductSearchActivity : AbsSearchActivity() {

    override fun getHintResId() = R.string.common_product_search_hint

    override fun getInputType(): Int = 1

    override fun getMaxLength(): Int = 100

    override fun createContentFragment(): AbsSearchFragment = InspectionProductListFragment.newInstance()

    companion object {
        fun start(activity: Activity, requestCode: Int) {
            // Launched for a result, so the caller gets the outcome in onActivityResult under the
            // given requestCode.
            activity.startActivityForResult(Intent(activity, PhoneCheckProductSearchActivity::class.java), requestCode)
        }
    }
}
