/*
 * Base for activities that share one layout: a toolbar above a vertical root container, into which
 * onCreate appends the subclass content layout before making the toolbar the support action bar.
 * Subclasses steer this setup through open hooks that onCreate and onCreateOptionsMenu read:
 * content layout, menu resource, orientation, toolbar switch, up arrow and back icon. The instance
 * keeps two pieces of state, at most one loading dialog and the last prepared options menu. It
 * joins ActivityStackManager on create and leaves it, dismisses its dialog and drops any EventBus
 * registration on destroy. The hardware back key and the toolbar home item both route into
 * onBackPressed.
 */
package com.qualador.jdx.frame_core.base.ui

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.common.ActivityStackManager
import app.filter.view.resetHeight
import app.logging.LogType
import app.logging.LogUtil
import app.ui.ActivityUtils
import com.qualador.jdx.frame_core.R
import com.qualador.jdx.ui_core.widgets.LoadingProgressDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions

/**
 * The layout passed to the constructor is set as the content view by super.onCreate, so every
 * findViewById in onCreate has to come after that call.
 */
abstract class BaseActivity : AppCompatActivity(R.layout.activity_base_with_toolbar) {

    /**
     * Set only in onPrepareOptionsMenu, so it stays null until the system first prepares the menu.
     */
    private var optionsMenu: Menu? = null

    /**
     * Non-null while a dialog from showLoadingDialog is held, which keeps that method from
     * stacking a second dialog.
     */
    private var loadingDialog: LoadingProgressDialog? = null

    fun setToolbarTitle(title: CharSequence) {
        getToolbarTitle()?.text = title
    }

    open fun isToolbarEnabled(): Boolean = true

    /**
     * Returns null when the toolbar is disabled, so every setToolbar* helper and the title setters
     * then do nothing.
     */
    open fun getToolbar(): Toolbar? {
        return if (isToolbarEnabled()) {
            (findViewById(R.id.base_toolbar) as Toolbar?)
        } else {
            null
        }
    }

    open fun getToolbarTitle(): TextView? {
        return if (isToolbarEnabled()) {
            (findViewById(R.id.base_toolbar_title) as TextView?)
        } else {
            null
        }
    }

    open fun getBackIconRes(): Int {
        return R.drawable.ic_back
    }

    abstract fun getContentLayoutId(): Int

    fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    fun setRootBackgroundColor(@ColorRes color: Int) {
        (findViewById(R.id.base_activity_root_container) as LinearLayout?)?.setBackgroundColor(
            getColor(color)
        )
    }

    open fun getMenuResId(): Int {
        return 0
    }

    /**
     * The action bar's own title display is turned off in onCreate, so titles go to the custom
     * title view, and a null title becomes empty text.
     */
    override fun setTitle(title: CharSequence?) {
        setToolbarTitle(title ?: "")
    }

    open fun getScreenOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    fun getOptionsMenu(): Menu? {
        return optionsMenu
    }

    /**
     * The value is passed on as a menu group id, not an item index, and the call does nothing
     * before onPrepareOptionsMenu has run.
     */
    open fun setMenuGroupVisible(menuPosition: Int, visible: Boolean) {
        optionsMenu?.setGroupVisible(menuPosition, visible)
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
        @StringRes msgResId: Int = R.string.loading,
        cancellable: Boolean = false
    ) {
        // If showing throws, the field stays null, so the next call tries again.
        if (loadingDialog == null) {
            try {
                loadingDialog = LoadingProgressDialog.showLoadingDialog(
                    supportFragmentManager,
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

    override fun setTitle(titleId: Int) {
        setToolbarTitleRes(titleId)
    }

    open fun isDefaultEnabled(): Boolean = true

    open fun isHomeAsUpEnabled(): Boolean = true

    /**
     * If a fragment already holds the tag, the argument is ignored and the existing one is shown.
     * Otherwise the argument is added into the root container. The commit runs asynchronously, and
     * any exception is printed and swallowed.
     */
    open fun showFragment(fragment: Fragment, tag: String) {
        try {
            var currentFragment = supportFragmentManager.findFragmentByTag(tag)
            val ft = supportFragmentManager.beginTransaction()
            if (currentFragment == null) {
                ft.add(R.id.base_activity_root_container, fragment, tag)
            }
            ft.show(currentFragment ?: fragment)
            ft.commit()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun dismissDialogFragment(tag: String) {
        try {
            (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment?)?.dismiss()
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
     * Clearing the field lets the next showLoadingDialog create a new dialog. If dismiss throws,
     * the old reference is kept, and showLoadingDialog will not show another one.
     */
    fun dismissLoadingDialog() {
        try {
            loadingDialog?.dismiss()
            loadingDialog = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun findFragmentByTag(tag: String?): Fragment? {
        try {
            return supportFragmentManager.findFragmentByTag(tag)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with ActivityStackManager.finishActivity in onDestroy.
        ActivityStackManager.pushActivity(this)
        LogUtil.log(msg = "$localClassName onCreate", type = LogType.LIFE)
        setRequestedOrientation(getScreenOrientation())
        ActivityUtils.setTransparentStatusBar(this)
        // Activities whose class name contains SplashActivity keep the default status bar icon
        // style, and all others get the light style.
        if (!localClassName.contains("SplashActivity")) {
            ActivityUtils.setLightStatusBar(this, true)
        }
        // The listener rebuilds the insets with only the status bar type, its top set to 0. A
        // status bar inset of (0, 63, 0, 0) arrives as (0, 0, 0, 0), so the root container does
        // not push its children below the transparent status bar. Navigation bar and IME insets
        // are not copied into the new object.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.base_activity_root_container)!!,
            (object : OnApplyWindowInsetsListener {
                override fun onApplyWindowInsets(
                    v: View,
                    insets: WindowInsetsCompat
                ): WindowInsetsCompat {
                    val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                    return ViewCompat.onApplyWindowInsets(
                        findViewById(R.id.base_activity_root_container)!!,
                        WindowInsetsCompat.Builder()
                            .setInsets(
                                WindowInsetsCompat.Type.statusBars(), Insets.of(
                                    statusBars.left,
                                    0,
                                    statusBars.right,
                                    statusBars.bottom
                                )
                            )
                            .build()
                    )
                }

            })
        )
        (findViewById(R.id.base_toolbar) as Toolbar?)?.also {
            // The menu is cleared before setSupportActionBar below, so the toolbar carries no
            // items from the layout.
            it.visibility = if (isToolbarEnabled()) View.VISIBLE else View.GONE
            it.menu.clear()
        }
        // The content is inflated against the root for its layout params but not attached, then
        // added as the root container's last child. A value of 0 means only the base layout is
        // shown.
        if (getContentLayoutId() > 0) {
            val root = findViewById<LinearLayout>(R.id.base_activity_root_container)
            val contentView = LayoutInflater.from(this)
                .inflate(getContentLayoutId(), root, false)
            (findViewById(R.id.base_activity_root_container) as LinearLayout?)?.addView(contentView)
        }
        (getToolbar())?.apply {
            setSupportActionBar(this)
            resetHeight()
            supportActionBar?.also {
                it.setDisplayShowTitleEnabled(false)
                it.setDisplayHomeAsUpEnabled(isHomeAsUpEnabled())
                // Uses the drawable from getBackIconRes, which subclasses can override.
                it.setHomeAsUpIndicator(getBackIconRes())
            }
            if (getContentLayoutId() == 0 && !isToolbarEnabled()) {
                (this@BaseActivity.findViewById(R.id.base_activity_root_container) as LinearLayout?)?.addView(this)
            }
        }
        // Title comes from the manifest label: a string resource if labelRes is positive, else a
        // non-blank literal label, else the layout's default text. Subclasses that set a title
        // after super.onCreate override this.
        val info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
        val labelRes = info.labelRes
        if (labelRes > 0) {
            setToolbarTitleRes(labelRes)
        } else {
            info.nonLocalizedLabel?.takeIf {
                it.isNotBlank()
            }?.also {
                setToolbarTitle(it)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuResId = getMenuResId()
        // A positive menu resource is inflated and true is returned so the menu is shown. The
        // default of 0 defers to the platform behaviour.
        return if (menuResId > 0) {
            menuInflater.inflate(menuResId, menu)
            true
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    public override fun onDestroy() {
        // Everything is cleaned up before super.onDestroy: stack entry, loading dialog, and
        // EventBus registration if one exists.
        ActivityStackManager.finishActivity(this)
        LogUtil.log(msg = "$localClassName onDestroy", type = LogType.LIFE)
        dismissLoadingDialog()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed on key down and sent to onBackPressed, so subclass overrides of
        // onBackPressed also handle the hardware key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves exactly like back.
        val result = if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        // Tracked after handling, for every item, whichever branch ran.
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return result
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Updated on every prepare so getOptionsMenu and setMenuGroupVisible act on the live menu.
        optionsMenu = menu
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this lets EasyPermissions deliver results to callbacks the activity implements.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onBackPressed() {
        // When this is the last activity in its task and no fragment transaction is on the back
        // stack, it finishes with its exit transition. If that throws, the normal back handling
        // runs.
        if (isTaskRoot && supportFragmentManager.backStackEntryCount == 0) {
            try {
                finishAfterTransition()
                return
            } catch (e: Exception) {
                // falls back to the default back handling below
            }
        }
        super.onBackPressed()
    }

}
