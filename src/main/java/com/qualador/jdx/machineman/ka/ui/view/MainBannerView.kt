/*
 * Shows a screen-wide banner carousel with a dot indicator and optional timed paging. Construction
 * inflates the banner layout, sizes its wrapper and attaches a lazily created adapter seeded from
 * getBanners(). setBanners then passes a new list to the adapter, rebinds the indicator, and
 * starts or stops a three-second timer depending on whether there is more than one banner. The
 * timer is an Rx subscription; only stopAutoScroll and a setBanners call with at most one banner
 * dispose it.
 */
package com.qualador.jdx.machineman.ka.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.qualador.jdx.machineman.ka.R
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel
import com.qualador.jdx.ui_core.widgets.JdxViewPagerIndicator
import app.report.scan.getBanners
import app.report.adapter.BannerPagerAdapter
import app.ui.helper.dpToPx
import app.scanner.getScreenWidth
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/*
* 首页通用的banner view, 可以用在所有的首页
*
* */
class MainBannerView: LinearLayout {

    /**
     * Inflated banner layout; it stays null if construction skipped inflateBanners.
     */
    private var bannerView: View? = null

    /*
* 轮播图
*
* */
    private var bannerPager: ViewPager? = null

    /*
* banner下方的圆点指示器
*
* */
    private var indicator: JdxViewPagerIndicator? = null

    /*
    * 自动滚动banner
    *
    * */
    private var autoScrollDisposable: Disposable? = null

    /*
    * 将当前的View缓存在内存，避免重复声明view的开销
    *
    * */
    private var viewCache: HashMap<Int, View?>? = null

    /*
    * 用于加载布局的Context
    *
    * */
    private var hostContext: Context? = null

    /*
    * banners 适配器
    *
    * */
    private val mBannerAdapter: BannerPagerAdapter by lazy {
        // First accessed in inflateBanners, so the pager starts with the pages from getBanners()
        // until setBanners supplies a list.
        BannerPagerAdapter(getBanners().toMutableList())
    }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    /**
     * The shorter constructors end here, and inflation runs only on this path, after the
     * four-argument constructor has returned.
     */
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0) {
        hostContext = context
        inflateBanners()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
    }

    private fun inflateBanners() {
        hostContext?.run {
            bannerView = LayoutInflater.from(this)
                .inflate(
                    R.layout.view_banners_layout,
                    this@MainBannerView,
                    false
                )

            bannerView?.let {
                val banner = it.findViewById<RelativeLayout>(R.id.ka_banners_wrapper)
                banner?.apply {
                    // Width is the screen width and the height follows a 1053:384 ratio
                    // after 24dp is removed. For example, a width of 1080 and a 24dp value of 72
                    // give (1080-72)*384/1053 = 367.
                    layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                        width = getScreenWidth()
                        height = (this.width - dpToPx(24f)) * 384 / 1053
                    }
                }
                bannerPager = it.findViewById(R.id.ka_main_banners)
                indicator = it.findViewById(R.id.ka_main_indicator)
                bannerPager?.adapter = mBannerAdapter
            }


            addView(bannerView)

        }

    }

    private fun setAutoScroll(scroll: Boolean) {
        if (scroll) {
            autoScrollDisposable?.dispose()
            // Any earlier timer is disposed first, so repeated setBanners calls never leave two
            // timers paging at once. The interval first fires after three seconds and then every
            // three. It ticks on the computation scheduler and switches to the main thread before
            // touching the pager.
            autoScrollDisposable = Observable.interval(3, 3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { _ ->
                        val currentItem = bannerPager?.currentItem ?: 0
                        // Each tick reads the pager's current item, so after a manual swipe paging
                        // continues from the page the user left.
                        bannerPager?.setCurrentItem(currentItem + 1)
                    }, {
                        // On error the pager is still moved forward once; the interval stream has
                        // then ended, so no further ticks arrive.
                        val currentItem = bannerPager?.currentItem ?: 0
                        bannerPager?.setCurrentItem(currentItem + 1)
                    }
                )
        } else {
            autoScrollDisposable?.dispose()
            autoScrollDisposable = null
        }
    }

    fun setBanners(banners: List<HomeBannerModel>) {
        mBannerAdapter.updateBanners(banners)
        indicator?.apply {
            // The indicator is given the new count before it is bound to the pager.
            setIndicatorCount(banners.size)
            setupWithViewPager(bannerPager)
        }

        // A single banner or an empty list gets no timer, and any running timer is disposed.
        setAutoScroll(banners.size > 1)
    }

    fun stopAutoScroll() {
        // Owners should call this when the banner leaves the screen; otherwise the subscription
        // keeps firing and keeps a reference to the pager.
        autoScrollDisposable?.dispose()
        autoScrollDisposable = null
    }

    fun settingIndicatorMarginStart(margin: Float) {
        bannerView?.let {
            val indicatorCompat =
                it.findViewById<JdxViewPagerIndicator>(R.id.ka_main_indicator)
            // The params are changed in place, so the start alignment and the margin, converted
            // from dp to pixels, apply at the indicator's next layout pass.
            val lp = indicatorCompat.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
            lp.marginStart = dpToPx(margin)
        }
    }

    /*
    * 清空View缓存
    *
    * */
    fun clearViewCache() {
        viewCache?.let {
            it.clear()
        }
    }

    /**
     * Same lookup as the channel view: ids whose view is missing are searched for again on each
     * call.
     */
    fun findCachedViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache?.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }
}
