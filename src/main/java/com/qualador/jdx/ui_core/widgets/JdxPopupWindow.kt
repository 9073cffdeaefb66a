/*
 * Wraps an Android PopupWindow around a view inflated from a layout resource. A Builder collects
 * the settings through lambda setters, and the init block copies them onto the window. Callers
 * create it through the companion build function, fill in text, visibility and click handlers on
 * views inside the content with chained setters, then show it anchored to a view or at a location.
 * The show and dismiss methods share the stored context. Before acting they check whether an
 * Activity context is finishing or destroyed: showing is then skipped, and dismiss closes the
 * window at once without running any closing animation.
 */
package com.qualador.jdx.ui_core.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.GravityInt
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import app.ui.helper.EmptyAnimationListener
import kotlin.jvm.JvmStatic

/**
 * Can only be created through Builder.build. The content view and window are created once in init
 * and never replaced, so every later call works on the same instances.
 */
class JdxPopupWindow private constructor(builder: Builder) {
    /**
     * All three fields are always assigned in init; the safe calls below guard nulls that init
     * itself never leaves.
     */
    private var mContentView: View? = null
    private var mPopupWindow: PopupWindow? = null
    private var mContext: Context? = null

    /**
     * 弹窗是否显示
     * @return Boolean
     */
    val isShowing: Boolean
        get() = mPopupWindow?.isShowing ?: false

    /**
     * 根据id获取view
     * @param viewId Int
     * @return T?
     */
    fun <T : View> getItemView(@IdRes viewId: Int): T? = (mContentView?.findViewById<View>(viewId) as? T)

    /**
     * 弹窗隐藏
     * @receiver JdxPopupWindow
     * @param animation AnimationSet?
     */
    fun dismiss(animation:AnimationSet? = null) {
        // Any exception thrown while closing is caught and printed, so dismiss never propagates it
        // to the caller.
        try {
            mPopupWindow?.let {
                mContext?.apply{
                    // When the Activity is finishing or destroyed, the window is dismissed
                    // immediately and the animation is skipped. The animation's end callback would
                    // otherwise run after the host is gone.
                    if (this is Activity) {
                        if (this.isFinishing || this.isDestroyed) {
                            it.dismiss()
                            return
                        }
                    }
                    if (this is Fragment) {
                        if (this.isDetached || this.isRemoving || this.isStateSaved || this.isHidden) {
                            it.dismiss()
                            return
                        }
                        if (this.activity == null || this.activity?.isFinishing == true) {
                            it.dismiss()
                            return
                        }
                        if (this.activity == null || this.activity?.isDestroyed == true) {
                            it.dismiss()
                            return
                        }
                    }
                }
                // With an animation, closing is deferred to the animation's end callback, and the
                // early return keeps the window open until then. The new listener replaces any
                // listener already set on that AnimationSet.
                animation?.apply {
                    this.setAnimationListener(object : EmptyAnimationListener() {
                        override fun onAnimationEnd(animation: Animation?) {
                            super.onAnimationEnd(animation)
                            it.dismiss()
                        }
                    })
                    mContentView?.startAnimation(animation)
                    return
                }
                // Without an animation, the window closes immediately.
                it.dismiss()
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 弹窗内容显示
     * @receiver JdxPopupWindow
     * @return View?
     */
    fun getContentView(): View? {
        return mContentView
    }

    /**
     * 设置文本
     * @receiver JdxPopupWindow
     * @param viewId Int
     * @param text CharSequence
     * @return JdxPopupWindow
     */
    fun setItemText(@IdRes viewId: Int, text: CharSequence): JdxPopupWindow {
        // Ids that are missing, or that belong to views other than TextViews, are ignored. The
        // method returns this so calls can be chained.
        getItemView<View>(viewId)?.let { view ->
            (view as? TextView)?.also {
                it.text = text
            }
        }
        return this
    }

    /**
     * 设置item 可见性
     * @receiver JdxPopupWindow
     * @param viewId Int
     * @param gone Boolean
     * @return JdxPopupWindow
     */
    fun setItemViewGone(@IdRes viewId: Int, gone: Boolean): JdxPopupWindow {
        // GONE also removes the view from layout, not just from sight. Missing ids are ignored.
        getItemView<View>(viewId)?.let {
            it.visibility = if (gone) View.GONE else View.VISIBLE
        }
        return this
    }

    /**
     * 设置点击事件
     * @receiver JdxPopupWindow
     * @param viewId Int
     * @param callback Function0<Unit>?
     * @return JdxPopupWindow
     */
    fun setOnItemViewClickListener(@IdRes viewId: Int, callback: (() -> Unit)?): JdxPopupWindow {
        // A null callback still installs a listener that does nothing, and it replaces any earlier
        // click listener on that view.
        getItemView<View>(viewId)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    callback?.invoke()
                }
            })
        }
        return this
    }

    /**
     * 重设弹窗高度
     * @receiver JdxPopupWindow
     * @param newHeight Int
     */
    fun setPopupHeight(newHeight: Int) {
        // On a window that is already showing, the new height takes effect only the next time it
        // is shown or updated.
        mPopupWindow?.let { window ->
            window.height = newHeight
        }
    }

    /**
     * 兼容上下文变化，如上下文异步回调 被销毁
     * @receiver JdxPopupWindow
     * @param anchor View
     * @param xoff Int
     * @param yoff Int
     * @param gravity Int
     * @param animation Animation?
     */
    fun showAsDropDown(
            anchor: View, xoff: Int = 0, yoff: Int = 0,
            @GravityInt gravity: Int = Gravity.TOP or Gravity.START,
            animation: Animation? = null
    ): JdxPopupWindow {
        Log.d("JdxPopupWindow","show as drop down ->")
        // A null window or context is only logged before returning, so these cases never throw.
        if (mPopupWindow == null) {
            Log.e("JdxPopupWindow","mPopupWindow is null")
            return this
        }
        if (mContext == null) {
            Log.e("JdxPopupWindow","mContext is null")
            return this
        }
        mContext?.apply {
            // Showing over a finishing or destroyed Activity is skipped and only logged.
            if (this is Activity) {
                if (this.isFinishing || this.isDestroyed) {
                    Log.d("JdxPopupWindow","context activity is finishing or destroyed!")
                    return this@JdxPopupWindow
                }
            }
            if (this is Fragment) {
                if (this.isDetached || this.isRemoving || this.isStateSaved || this.isHidden) {
                    Log.d("JdxPopupWindow","context fragment is detached or removing!")
                    return this@JdxPopupWindow
                }
                if (this.activity == null || this.activity?.isFinishing == true) {
                    Log.d("JdxPopupWindow","context fragment is detached or removing!")
                    return this@JdxPopupWindow
                }
                if (this.activity == null || this.activity?.isDestroyed == true) {
                    Log.d("JdxPopupWindow","context fragment is detached or removing!")
                    return this@JdxPopupWindow
                }
            }
            Log.d("JdxPopupWindow","show as drop down")
            // The entry animation starts on the content view just before the window is attached,
            // so it plays as the popup appears.
            animation?.apply {
                mContentView?.let { it.startAnimation(this) }
            }
            // Gravity aligns the popup against the anchor. With the default TOP|START and zero
            // offsets, it opens just below the anchor's start edge.
            mPopupWindow?.let { it.showAsDropDown(anchor, xoff, yoff, gravity) }
        }
        return this
    }

    /**
     *  兼容上下文变化，如上下文异步回调 被销毁
     * @receiver JdxPopupWindow
     * @param parent View
     * @param gravity Int
     * @param x Int
     * @param y Int
     */
    fun showAtLocation(parent: View, @GravityInt gravity: Int = Gravity.TOP or Gravity.START, x: Int = 0, y: Int = 0): JdxPopupWindow {
        // Unlike showAsDropDown, a null window or context is passed over silently, with no log.
        mPopupWindow?.let { popup ->
            mContext?.apply {
                if (this is Activity) {
                    if (this.isFinishing || this.isDestroyed) {
                        Log.d("JdxPopupWindow","context activity is finishing or destroyed!")
                        return this@JdxPopupWindow
                    }
                }
                if (this is Fragment) {
                    if (this.isDetached || this.isRemoving || this.isStateSaved || this.isHidden) {
                        Log.d("JdxPopupWindow","context fragment is detached or removing!")
                        return this@JdxPopupWindow
                    }

                    if (this.activity == null || this.activity?.isFinishing == true) {
                        Log.d("JdxPopupWindow","context fragment is detached or removing!")
                        return this@JdxPopupWindow
                    }

                    if (this.activity == null || this.activity?.isDestroyed == true) {
                        Log.d("JdxPopupWindow","context fragment is detached or removing!")
                        return this@JdxPopupWindow
                    }
                }
                // Gravity and x/y place the popup within the window that holds parent, not
                // relative to parent itself. For example, TOP|START with x=0 and y=0 puts it at
                // that window's top-left corner.
                popup.showAtLocation(parent, gravity, x, y)
            }
        }
        return this
    }

    /**
     * 上下文变化兼容，带动画
     * @param parent View
     * @param x Int
     * @param y Int
     * @param gravity Int
     * @param animation AnimationSet
     * @return JdxPopupWindow
     */
    fun showAtLocationWithAnim(parent: View, x: Int = 0, y: Int = 0, @GravityInt gravity: Int = Gravity.TOP or Gravity.START, animation: AnimationSet): JdxPopupWindow {
        // Runs the same Activity guard as showAtLocation, but logs nothing; here the animation is
        // required.
        mPopupWindow?.let { popup ->
            mContext?.apply {
                if (this is Activity) {
                    if (this.isFinishing || this.isDestroyed) {
                        return this@JdxPopupWindow
                    }
                }
                if (this is Fragment) {
                    if (this.isDetached || this.isRemoving || this.isStateSaved || this.isHidden) {
                        return this@JdxPopupWindow
                    }

                    if (this.activity == null || this.activity?.isFinishing == true) {
                        return this@JdxPopupWindow
                    }

                    if (this.activity == null || this.activity?.isDestroyed == true) {
                        return this@JdxPopupWindow
                    }
                }
                // As in showAsDropDown, the animation starts on the content before the window is
                // shown.
                mContentView?.let { it.startAnimation(animation) }
                popup.showAtLocation(parent, gravity, x, y)
            }
        }
        return this
    }


    init {
        // The context must be set in the Builder, because reading an unset lateinit property
        // throws here.
        mContext = builder.context
        // Because the root is null, the layout's root layout_width and layout_height are not
        // applied. The popup's size comes from builder.width and builder.height instead.
        val view = LayoutInflater.from(mContext).inflate(builder.layoutResId, null)
        view.layoutParams = ViewGroup.LayoutParams(view.width, view.height)
        mContentView = view

        // The Builder defaults are WRAP_CONTENT size, focusable, touchable, outside-touchable and
        // a transparent background, so by default a touch outside the popup closes it.
        mPopupWindow = PopupWindow(view, builder.width, builder.height, builder.focusable).apply {
            setFocusable(builder.focusable) // 设置PopupWindow可获得焦点
            setTouchable(builder.touchable) // 设置PopupWindow可触摸
            setOutsideTouchable(builder.outsideTouchable) // 设置非PopupWindow区域可触摸
            setBackgroundDrawable(builder.bgDrawable)
            // The default of 0 turns off the window's own enter and exit animation, leaving any
            // motion to the View animations passed to show and dismiss.
            animationStyle = builder.animStyle
            elevation = builder.elevation
            // Runs whenever the window closes, whether through dismiss or through a touch outside
            // it.
            setOnDismissListener(builder.dismissListener)
        }

    }

    /**
     * The private no-argument constructor forces creation through the lambda constructor, which
     * runs the configuration block with the builder as receiver.
     */
    class Builder private constructor() {
        constructor(init: Builder.() -> Unit) : this() {
            init()
        }

        /**
         * Has no default, so build throws if no context was assigned.
         */
        internal lateinit var context: Context
        /**
         * A resource id of 0 is never valid, so a layout must be set before build.
         */
        internal var layoutResId: Int = 0
        internal var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        internal var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
        internal var focusable: Boolean = true
        internal var touchable: Boolean = true
        internal var outsideTouchable: Boolean = true
        internal var bgDrawable: Drawable? = ColorDrawable(Color.TRANSPARENT)
        internal var animStyle: Int = 0
        internal var elevation: Float = 0F
        internal var dismissListener: PopupWindow.OnDismissListener ?= null

        /**
         * Each setter evaluates its lambda immediately with the builder as receiver, so it can
         * read values set earlier. Each returns the builder for chaining.
         */
        fun context(init: Builder.() -> Context) = apply { context = init() }

        fun layoutResId(init: Builder.() -> Int) = apply { layoutResId = init() }

        fun width(init: Builder.() -> Int) = apply { width = init() }

        fun height(init: Builder.() -> Int) = apply { height = init() }

        fun focusable(init: Builder.() -> Boolean) = apply { focusable = init() }

        fun touchable(init: Builder.() -> Boolean) = apply { touchable = init() }

        fun outsideTouchable(init: Builder.() -> Boolean) = apply {
            outsideTouchable = init()
        }

        fun bgDrawable(init: Builder.() -> Drawable) = apply { bgDrawable = init() }

        fun animStyle(init: Builder.() -> Int) = apply { animStyle = init() }

        fun elevation(init: Builder.() -> Float) = apply { elevation = init() }

        fun dismissListener(init: Builder.() -> PopupWindow.OnDismissListener?) = apply { dismissListener = init() }

        /**
         * Shares its field with dismissListener, so whichever of the two is called last wins.
         * Unlike the other setters, it returns Unit and cannot be chained.
         */
        fun doOnDismiss(action: () -> Unit) { dismissListener = PopupWindow.OnDismissListener { action()} }

        fun build() = JdxPopupWindow(this)
    }

    companion object{
        /**
         * JvmStatic lets Java call build on the class itself. The init lambda must be noinline
         * because it is passed on to the non-inline Builder constructor.
         */
        @JvmStatic
        inline fun build(noinline init: Builder.() -> Unit) = Builder(init).build()
    }
}
