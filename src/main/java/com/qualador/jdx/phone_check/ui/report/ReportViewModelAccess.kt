package com.qualador.jdx.phone_check.ui.report

import android.graphics.Bitmap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.saveBitmap
import app.phonecheck.reportdetail.ReportViewModel
import com.bumptech.glide.Glide
import com.qualador.jdx.phone_check.R
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

/**
 * The report screen's view model, kept in the activity's store and made by the shared factory.
 */
fun reportViewModelFor(activity: ReportDetailV2Activity): ReportViewModel =
    ViewModelProvider(activity, ReportDetailV2Activity.ViewModelFactoryHolder.instance()).get(ReportViewModel::class.java)

/**
 * Rebinds the report's items, so that the photos show their current upload state.
 */
fun getItemChangedObserver(activity: ReportDetailV2Activity): Observer<Int> = Observer {
    // The adapter is looked up on each change, so a list without one is skipped; every row is
    // rebound and the posted Int is not used.
    activity.findViewById<RecyclerView>(R.id.report_detail_v2_list).adapter?.notifyDataSetChanged()
}

/**
 * Blocks until the picture is loaded, so it runs off the main thread.
 */
fun loadPhotoBitmapFor(activity: ReportDetailV2Activity, item: JdxPhotoItem): Bitmap =
    Glide.with(activity).asBitmap().load(item.path ?: item.url).submit().get()

/**
 * Saves the picture at [url] as [name].png in the app's pictures folder and returns its path; blocks like
 * [loadPhotoBitmapFor].
 */
fun saveImageFor(activity: ReportDetailV2Activity, url: String, name: String): String? =
    saveBitmap(activity, Glide.with(activity).asBitmap().load(url).submit().get(), fileName = "$name.png")?.absolutePath
