/*
 * Feeds a ViewPager with banner images that loop when there are two or more banners. Each page is
 * a new ImageView sized to the screen width. Glide loads the image into it, and tapping it opens
 * the banner's link as a web page. updateBanners replaces the list, and POSITION_NONE makes the
 * pager rebuild every page afterwards.
 */
package app.report.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.common.text.WebViewNavigator
import app.ui.helper.dpToPx
import app.scanner.getScreenWidth
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel
import com.bumptech.glide.Glide

class BannerPagerAdapter(private val banners:MutableList<HomeBannerModel>): PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    val realCount: Int get() = banners.size

    fun updateBanners(list: List<HomeBannerModel>){
        banners.clear()
        banners.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * With two or more banners the pager reports Int.MAX_VALUE pages, and instantiateItem folds
     * each position back with modulo. With zero banners it reports 0, so the modulo never divides
     * by zero.
     */
    override fun getCount(): Int {
        //多于一张时返回极大值，实现循环轮播
        return if(banners.size > 1){
            Int.MAX_VALUE
        }else{
            banners.size
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val relPos = position % banners.size
        val item = LayoutInflater.from(container.context).inflate(R.layout.home_view_pager_item_layout,container,false) as ImageView
        val lp = item.layoutParams
        lp.width = getScreenWidth()
        // Keeps a 1053:384 width-to-height ratio after a 24 dp margin. For example, a 1080 px
        // width and a 72 px margin give (1080-72)*384/1053, about 367 px.
        lp.height = (lp.width-24f.dpToPx()) * 384 / 1053
        item.layoutParams = lp
        val banner =  banners[relPos]
        // Uses imgUrl when it is non-null and otherwise the local resource id.
        Glide.with(item)
            .load(banner.imgUrl ?: banner.localResId)
            .placeholder(R.drawable.ic_home_default_banner)
            .error(R.drawable.ic_home_default_banner)
            .into(item)

        val link = banner.link
        // Banners without a link get no click listener.
        if(link != null){
            item.setOnClickListener(BannerClickListener(link,item))
        }

        container.addView(item)
        return item
    }

    class BannerClickListener(val link:String,val view: View): View.OnClickListener{
        override fun onClick(v: View?) {
            WebViewNavigator.openWebPage(view.context,url=link)
        }

    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as? ImageView)
    }
}
