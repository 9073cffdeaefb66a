/*
 * Shows the list of qualities loaded through ModifyPriceViewModel.getPriceTypes and reloads it on
 * resume, on swipe and whenever a ColorQualityChangedEvent arrives on EventBus. The selectType
 * read from the launch intent decides what a tap does. It either opens QualityUpdateActivity for
 * the tapped item, or posts a UserDao holding its id and name and closes the screen. The add menu
 * item opens ColorQualityAddDialog, and the inherited search item is hidden.
 */
package com.qualador.jdx.jdx_common.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.jsbridge.SelectTypeQualityEdit
import app.ui.adapter.QualityAdapter
import app.recycle.dialog.DialogHelper
import app.core.common.base.event.ColorQualityChangedEvent
import app.core.shared.business.event.UserDao
import app.core.shared.business.refresh.SwipeRefreshHelper
import app.viewmodel.ModifyPriceViewModel
import app.viewmodel.ViewModelFactory
import app.ui.helper.createEmptyView
import app.filter.view.setNewData as setNewDataList
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_quality_maintain.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/phone_common/quality_maintain_activity")
class QualityMaintainActivity : BaseActivity(), OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read once on first use; a missing extra, or one of another type, falls back to profile
     * editing, so a plain launch without the extra behaves as the edit screen.
     */
    private val selectType: SelectTypeQualityEdit by lazy {
        (intent.getSerializableExtra(SELECT_TYPE_EXTRA_KEY) as? SelectTypeQualityEdit)
            ?: SelectTypeQualityEdit.SELECT_TYPE_QUALITY_EDIT_PROFILE
    }
    /**
     * Hold the last tapped item; when they are null, the callers below send -1 and an empty name
     * instead.
     */
    private var selectedId: Int? = null
    private var selectedName: String? = null
    private val viewModel by viewModels<ModifyPriceViewModel> { ViewModelFactory.getInstance() }
    private val reqParams by lazy { BaseIdNameReqParams() }
    /**
     * Built lazily on first access; isUseEmpty starts false so the empty view stays hidden until
     * the first response flips it to true.
     */
    private val adapter by lazy {
        QualityAdapter(R.layout.item_activity_quality_maintain).apply {
            setEmptyView(createEmptyView(this@QualityMaintainActivity))
            isUseEmpty = false
            setOnItemClickListener(this@QualityMaintainActivity)
            setSelectType(this@QualityMaintainActivity.selectType)
        }
    }

    private fun loadQualityList(isLoadPage: Boolean) {
        // Each call observes the LiveData of a new request, which answers only its own observer,
        // and every call here passes false, so each refresh replaces the list once.
        viewModel.getPriceTypes().observe(this, Observer { result ->
            Log.d("handleResult", "status = " + result.status)
            Log.d("handleResult", "code = " + result.code)
            // LOADING shows the spinner only for a full reload (isLoadPage false); SUCCESS and
            // FAILURE both stop it.
            when (result.status) {
                Result.Status.SUCCESS -> {
                    val list = result.data
                    base_refresh?.isRefreshing = false
                    adapter.isUseEmpty = true
                    // Null data leaves the current items in place, but the empty view is already
                    // enabled, so an empty adapter now shows it.
                    list?.let {
                        if (isLoadPage) {
                            adapter.addData(it)
                        } else {
                            adapter.setNewDataList(it)
                        }
                    }
                }
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = " + result.code)
                    DialogHelper.showRecycleDialog(
                        null,
                        null,
                        result.code,
                        result.message,
                        true
                    )
                    result.code
                    base_refresh?.isRefreshing = false
                    adapter.isUseEmpty = true
                    // Redraws with isUseEmpty now true, so an empty list shows the empty view
                    // after a failed load; existing items are kept.
                    adapter.notifyDataSetChanged()
                    result.code
                    result.message
                }
                Result.Status.LOADING -> {
                    base_refresh?.isRefreshing = !isLoadPage
                }
            }
        })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_quality_maintain
    }

    override fun getMenuResId(): Int {
        return R.menu.menu_search_add
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets a ColorQualityChangedEvent posted elsewhere trigger a reload through
        // onQualityRefreshEvent.
        registerEventBus()
        // The layout views are reached with ?., so a layout without them skips this setup instead
        // of crashing.
        base_refresh?.run {
            SwipeRefreshHelper.setup(this)
            setOnRefreshListener(this@QualityMaintainActivity)
        }
        base_list?.run {
            // Reading the adapter property here is what first creates the lazy adapter and
            // attaches it to the list.
            adapter = this@QualityMaintainActivity.adapter
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.getItem(position) as? CommonFilterSelectableModel)?.let {
            selectedId = this.adapter.getItem(position).id
            selectedName = this.adapter.getItem(position).name
            // Marks the tapped item as selected in the adapter before leaving or finishing.
            this.adapter.setSelectedQuality(it)
            when (selectType) {
                SelectTypeQualityEdit.SELECT_TYPE_QUALITY_EDIT_PROFILE -> {
                    QualityUpdateActivity.launch(this, selectedId ?: -1, selectedName ?: "")
                }
                SelectTypeQualityEdit.SELECT_TYPE_QUALITY_MODIFY_STOCK -> {
                    // Hands the choice to EventBus subscribers and closes the picker; the profile
                    // branch instead keeps this screen open underneath.
                    EventBus.getDefault().post(UserDao(selectedId ?: -1, selectedName ?: ""))
                    finish()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add -> {
                ColorQualityAddDialog.create().run {
                    show(supportFragmentManager, "color_quality_maintain_add_dialog")
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // menu_search_add also carries a search item, which this screen does not use.
        menu?.findItem(R.id.action_search)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Delivered on the main thread, which loadQualityList needs because LiveData.observe must be
     * called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQualityRefreshEvent(event: ColorQualityChangedEvent) {
        loadQualityList(false)
    }

    /**
     * Shared by the swipe gesture and onResume; the spinner is turned on immediately, before the
     * LOADING state arrives.
     */
    override fun onRefresh() {
        base_refresh?.isRefreshing = true
        reqParams.pageIndex = 0
        loadQualityList(false)
    }

    /**
     * Reloads whenever the screen returns to the foreground, so a name saved in
     * QualityUpdateActivity shows up after it finishes.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    companion object {
        private const val SELECT_TYPE_EXTRA_KEY = "phone_stock_quality_select_type"

        /**
         * JvmStatic lets Java callers use QualityMaintainActivity.launch directly; selectType must
         * be Serializable, because putExtra stores it that way and getSerializableExtra reads it
         * back.
         */
        @JvmStatic
        fun launch(context: Context, selectType: SelectTypeQualityEdit) {
            val intent = Intent(context, QualityMaintainActivity::class.java).apply {
                putExtra(SELECT_TYPE_EXTRA_KEY, selectType)
            }
            context.startActivity(intent)
        }
    }
}
