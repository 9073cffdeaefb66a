/*
 * Extension helpers on Android views cover several jobs: showing and hiding the soft keyboard,
 * animating a view's height between collapsed and expanded, and loading circle-cropped images or
 * GIFs with Glide. They also render a view to a bitmap, run slide animations, and report a view's
 * bounds on screen or in its window. The functions share no state, and each works only on its
 * receiver through its context, layout params or size. collapseExpand is the one with timing
 * needs. It reads the view's measurements once, then rewrites its layout params on every frame
 * until the returned animator stops.
 */
package app.filter.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import app.ui.helper.actionBarHeight
import app.ui.helper.statusBarHeight

import com.qualador.jdx.ui_core.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.target.Target

fun View.showKeyboard(force: Boolean = false) {
    // The keyboard is requested only if the view actually takes focus; otherwise nothing happens.
    if (requestFocus()) {
        (context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
            Log.d("showKeyboard", "show keyboard from view, forced = $force")
            if (force) {
                // Forced mode toggles the input method for the whole window instead of targeting
                // this view.
                toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            } else {
                showSoftInput(this@showKeyboard, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
        hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
    // Focus is cleared even when no InputMethodManager is available.
    clearFocus()
}

fun View.collapseExpand(
    collapse: Boolean,
    start: Int? = null,
    end: Int? = null,
    duration: Long = 300,
    onEnd: (Animator) -> Unit = {},
    onStart: (Animator) -> Unit = {},
    onCancel: (Animator) -> Unit = {},
    onRepeat: (Animator) -> Unit = {}
): ValueAnimator {
    val s: Int
    val e: Int
    val animator: ValueAnimator
    if (collapse) {
        // Collapsing always goes from the last measured height to 0, and start and end are ignored
        // here.
        s = measuredHeight
        e = 0
        animator = ValueAnimator.ofInt(s, e)
    } else {
        // For example, start = null and height = 120 gives s = 120.
        s = start ?: height
        Log.d("collapseExpand", "start = $s")
        // Measure the full wrap-content height to expand to
        measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // An explicit end overrides the measured height, but the measure call above still updates
        // measuredHeight.
        e = end ?: measuredHeight
        Log.d("collapseExpand", "end = $e")
        animator = ValueAnimator.ofInt(s, e)
    }
    animator.apply {
        addUpdateListener {
            // Reassigning layoutParams on each frame makes the view request a new layout at the
            // animated height.
            layoutParams.apply {
                height = it.animatedValue as Int
            }.let {
                layoutParams = it
            }
        }
        addListener(CollapseAnimatorListener(onRepeat, onEnd, onCancel, onStart))
        // Duration is set before start(), so the returned animator is already running and can only
        // be cancelled or observed.
        this.duration = duration
    }.start()
    return animator
}

fun ImageView.loadRoundUrl(url: String) {
@Suppress("CheckResult")
    Glide.with(this)
        .load(url)
        .apply(bitmapTransform(CircleCrop()))
        .placeholder(R.drawable.image_head_default)
        .into(this)
}

fun ImageView.loadRoundBitmap(bitmap: Bitmap) {
@Suppress("CheckResult")
    Glide.with(this)
        .load(bitmap)
        .apply(bitmapTransform(CircleCrop()))
        .into(this)
}

fun ImageView.loadGifRes(singleLoop: Boolean, gifResId: Int) {
@Suppress("CheckResult")
    Glide.with(this).asGif().load(gifResId).listener(object : RequestListener<GifDrawable> {
        override fun onResourceReady(
            resource: GifDrawable?,
            model: Any?,
            target: Target<GifDrawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // A loop count of 1 plays the GIF once. Returning false from both callbacks lets Glide
            // go on and put the result into the view itself.
            if (singleLoop) {
                (resource as GifDrawable).setLoopCount(1)
            }
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

    }).into(this)
}

val View.toBitmap: Bitmap
    get() {
        // This must be called after layout, because createBitmap throws when width or height is 0.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        draw(canvas)
        return bmp
    }

fun View.slideUp(context: Context) {
    AnimationUtils.loadAnimation(
        context,
        R.anim.slide_up
    ).also {
        startAnimation(it)
    }
}

fun View.slideDown(context: Context) {
    AnimationUtils.loadAnimation(
        context,
        R.anim.slide_down
    ).also { hyperspaceJumpAnimation ->
        this.startAnimation(hyperspaceJumpAnimation)
    }
}

fun View.locateOnScreen(): Rect? {
    return try {
        val location = IntArray(2)
        getLocationOnScreen(location)
        // For example, location (10, 50) with width 100 and height 40 gives Rect(10, 50, 110, 90).
        val left = location[0]
        val top = location[1]
        val right = left + width
        val bottom = top + height
        Rect(left, top, right, bottom)
    } catch (e: Exception) {
        // Any exception while reading the location yields null instead of a rectangle.
        null
    }
}

fun View.locateOnWindow(offsetX: Int = 0, offsetY: Int = 0): Rect? {
    return try {
        val location = IntArray(2)
        getLocationInWindow(location)
        val rect = Rect()
        // This uses measured size rather than laid-out size, then shifts by the offsets. For
        // example, top 200 with offsetY 80 gives top 120.
        rect.set(location[0], location[1], location[0] + measuredWidth, location[1] + measuredHeight)
        rect.offset(-offsetX, -offsetY)
        rect
    } catch (e: Exception) {
        null
    }
}

// Extends the toolbar under the status bar
fun Toolbar.resetHeight() {
    // Top padding grows by the status-bar height on every call, while the height is set to an
    // absolute value each time.
    post {
        setPadding(paddingLeft, paddingTop + context.statusBarHeight, paddingRight, paddingBottom)
        val params = layoutParams
        params.height = context.actionBarHeight + context.statusBarHeight
        layoutParams = params
    }
}
