/*
 * Passes the model's shop employee phone to callPhone when clicked, using an empty string if the
 * phone is null.
 */
package app.report.adapter

import android.view.View
import app.common.text.callPhone
import com.qualador.jdx.phone_check.resp_model.ReportRecycleFormInfoDataModel

class CopyPhoneClickListener(private val model: ReportRecycleFormInfoDataModel) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        callPhone("${model.shopEmployeePhone ?: ""}")
    }

}
