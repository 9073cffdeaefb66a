/*
 * Edits the name of one existing quality. The id and name arrive as intent extras and prefill the
 * text field. The save menu item sends the trimmed name with that id through
 * ModifyPriceViewModel.getFilterItems. The screen closes on success and shows an error dialog on
 * failure.
 */
package com.qualador.jdx.jdx_common.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.recycle.dialog.DialogHelper
import app.viewmodel.ModifyPriceViewModel
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_httpcore.Result
import kotlinx.android.synthetic.main.activity_quality_update.*

class QualityUpdateActivity : BaseActivity() {
    private val viewModel by viewModels<ModifyPriceViewModel> { ViewModelFactory.getInstance() }
    private val reqParams by lazy { BaseIdNameReqParams() }
    // -1 is the default when the extra is absent; the list screen also passes -1 when its selected
    // id is null, and both cases count as "no item".
    private val recycleQualityId by lazy {
        intent.getIntExtra(ARG_ID_KEY, -1)
    }
    private val recycleQualityName by lazy {
        intent.getStringExtra(ARG_NAME_KEY)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_quality_update
    }

    override fun getMenuResId(): Int {
        return R.menu.menu_save
    }

    // The name is prefilled only when a real id came in, so a -1 launch starts with whatever the
    // layout holds.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (recycleQualityId != -1) {
            quality_update_name.setText(recycleQualityName)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                saveQuality()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun saveQuality() {
        // Falls back to an empty string if the field or its text is null; surrounding spaces are
        // trimmed before sending.
        val name = quality_update_name?.text?.toString()?.trim() ?: ""
        reqParams.name = name
        // Without a valid id no request is made, and the screen stays open.
        if (recycleQualityId != -1) {
            reqParams.id = recycleQualityId
            // Each save tap registers another lifecycle-bound observer on the LiveData returned
            // for this call.
            viewModel.getFilterItems(reqParams).observe(this, Observer {
                Log.d("handleResult", "status = " + it.status)
                Log.d("handleResult", "code = " + it.code)
                when (it.status) {
                    Result.Status.SUCCESS -> {
                        val list = it.data
                        // Closing returns to QualityMaintainActivity, whose onResume reloads the
                        // list.
                        finish()
                    }
                    Result.Status.FAILURE -> {
                        Log.d("handleResult", "code = " + it.code)
                        // On failure the screen stays open with the entered text, so the user can
                        // retry.
                        DialogHelper.showRecycleDialog(
                            null,
                            null,
                            it.code,
                            it.message,
                            true
                        )
                        it.code
                        it.code
                        it.message
                    }
                    Result.Status.LOADING -> {
                    }
                }
            })
        }
    }

    companion object {
        private const val ARG_ID_KEY = "args_key_recycle_quality_id"
        private const val ARG_NAME_KEY = "args_key_recycle_quality_name"

        /**
         * Unlike the list screen's launch, this one has no JvmStatic, so Java callers must go
         * through Companion.
         */
        fun launch(context: Context, id: Int, name: String) {
            val intent = Intent(context, QualityUpdateActivity::class.java).apply {
                putExtra(ARG_ID_KEY, id)
                putExtra(ARG_NAME_KEY, name)
            }
            context.startActivity(intent)
        }
    }
}
