/*
 * Base for fragments whose view is a shared layout with a toolbar, a back button and a title.
 * onViewCreated appends the subclass content layout to that view, then sets up the toolbar menu,
 * toolbar visibility and back button from open hooks. The fragment keeps at most one loading
 * dialog, shown through its child fragment manager, and onDetach dismisses it along with any
 * EventBus registration. Several lifecycle overrides call super and then report to
 * SensorsDataAutoTrackHelper. Lookups go through the fragment's view, so the toolbar setters do
 * nothing before the view exists.
 */
package com.qualador.jdx.frame_core.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.filter.view.resetHeight
import com.qualador.jdx.frame_core.R
import com.qualador.jdx.ui_core.widgets.LoadingProgressDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseFragment : Fragment() {

    private var loadingDialog: LoadingProgressDialog? = null

    /**
     * Searches childFragmentManager, so it only finds dialogs shown from this fragment, such as
     * the loading dialog, not ones added to the activity's manager.
     */
    fun dismissDialogFragment(tag: String) {
        try {
            (childFragmentManager.findFragmentByTag(tag) as? DialogFragment?)?.dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun dismissDialogFragments(tags: List<String>) {
        for (tag in tags) {
            dismissDialogFragment(tag)
        }
    }

    /**
     * Clearing the field lets showLoadingDialog create a new one later. If dismiss throws, the
     * stale reference stays and blocks new dialogs.
     */
    fun dismissLoadingDialog() {
        try {
            loadingDialog?.dismiss()
            loadingDialog = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Null before onCreateView or after the view is destroyed, because view is null then.
     */
    open fun getToolbar(): Toolbar? {
        return view?.findViewById<Toolbar>(R.id.fragment_base_toolbar)
    }

    open fun getBackView(): ImageView? {
        return (view?.findViewById(R.id.fragment_base_backward) as ImageView?)
    }

    open fun getToolbarTitle(): TextView? {
        return view?.findViewById(R.id.fragment_base_toolbar_title)
    }

    abstract fun getContentLayoutId(): Int

    open fun getMenuItemClickListener(): Toolbar.OnMenuItemClickListener? {
        return null
    }

    open fun getMenuResId(): Int {
        return 0
    }

    fun registerEventBus() {
        // The isRegistered check makes repeated calls harmless, since EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every subclass gets this base layout, and its own content arrives through
        // getContentLayoutId in onViewCreated.
        return inflater.inflate(R.layout.fragment_base_with_toolbar, container, false)
    }

    override fun onDetach() {
        // Cleanup happens on detach, not on view destruction, so a subscription outlives view
        // recreation while the fragment stays attached.
        dismissLoadingDialog()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetach()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this@BaseFragment
        )
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content is inflated against the root container for its layout params and appended as
        // its last child. A value of 0 adds nothing.
        if (getContentLayoutId() > 0) {
            val contentView = LayoutInflater.from(requireContext()).inflate(
                getContentLayoutId(),
                requireView().findViewById<LinearLayout>(R.id.fragment_base_root_container),
                false
            )

            (requireView().findViewById(R.id.fragment_base_root_container) as LinearLayout?)?.addView(
                contentView
            )
        }

        (getToolbar())?.apply {
            resetHeight()
            // The listener is attached before inflating, and a null listener from the default hook
            // means item clicks are not handled here.
            if (getMenuResId() > 0) {
                setOnMenuItemClickListener(getMenuItemClickListener())
                inflateMenu(getMenuResId())
            }
        }
        // Looks the toolbar up directly rather than through getToolbar, so hiding still applies to
        // the base toolbar when getToolbar is overridden.
        requireView().findViewById<Toolbar>(R.id.fragment_base_toolbar)?.also {
            it.visibility = if (isToolbarVisible()) View.VISIBLE else View.GONE
        }
        getBackView()?.also {
            it.visibility = if (isBackwardEnabled()) View.VISIBLE else View.GONE
            it.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    // Back goes to the host activity, which under BaseActivity may finish the
                    // whole task root.
                    requireActivity().onBackPressed()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
        // Called last so the tracker sees the fully assembled view.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    fun setToolbarBackgroundColor(@ColorInt color: Int) {
        getToolbar()?.setBackgroundColor(color)
    }

    fun setToolbarBackgroundResource(@DrawableRes resId: Int) {
        getToolbar()?.setBackgroundResource(resId)
    }

    fun setToolbarElevation(elevation: Float) {
        getToolbar()?.elevation = elevation
    }

    fun showLoadingDialog(
        msgResId: Int = R.string.loading,
        cancellable: Boolean = false
    ) {
        if (loadingDialog == null) {
            try {
                // Shown through childFragmentManager, which is why dismissDialogFragment searches
                // the same manager.
                loadingDialog =
                    LoadingProgressDialog.showLoadingDialog(
                        childFragmentManager,
                        msgResId,
                        cancellable
                    )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun setToolbarTitleRes(@StringRes resId: Int) {
        getToolbarTitle()?.setText(resId)
    }

    fun setToolbarTitle(title: CharSequence) {
        getToolbarTitle()?.text = title
    }

    open fun isBackwardEnabled(): Boolean = true

    open fun isToolbarVisible(): Boolean = true
}
