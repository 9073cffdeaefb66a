package com.qualador.jdx.phone_check.ui.report

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.phonecheck.reportdetail.ReportViewModel
import com.qualador.jdx.phone_check.R

/**
 * The report screen's view model, kept in the activity's store and made by the shared factory.
 */
fun reportViewModelFor(activity: ReportDetailV2Activity): ReportViewModel =
    ViewModelProvider(activity, ReportDetailV2Activity.ViewModelFactoryHolder.instance()).get(ReportViewModel::class.java)

/**
 * Rebinds the report's items, so that the photos show their current upload state.
 */
fun getItemChangedObserver(activity: ReportDetailV2Activity): Observer<Int> = Observer {
    activity.findViewById<RecyclerView>(R.id.report_detail_v2_list).adapter?.notifyDataSetChanged()
}
