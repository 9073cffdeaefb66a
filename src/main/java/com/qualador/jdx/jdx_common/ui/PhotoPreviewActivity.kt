/*
 * Shows a swipeable, page-by-page preview of photos passed in through the launching Intent, with
 * one ImageViewFragment per page and a "current/total" title in the toolbar. Callers open it for a
 * result through one of the companion starters. When deletion is allowed, the menu removes the
 * shown photo after a confirmation dialog. Leaving through back returns the remaining list under
 * RESULT_DELETED_PHOTOS. The photo list is read lazily from the Intent once and then changed in
 * place, so the adapter, page callback, title and result all work on the same list.
 */
package com.qualador.jdx.jdx_common.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.ui_core.ImageViewFragment
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import app.ui.ActivityUtils
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

/**
 * 图片预览的界面
 */
class PhotoPreviewActivity : BaseActivity() {

    companion object {
        // 删除图片后，执行回退动作时，返回删除后剩下的图片
        const val RESULT_DELETED_PHOTOS = "photos_deleted_final"
        /**
         * Both starters write these three extras, and the lazy properties below read them back.
         */
        private const val KEY_PHOTOS = "photos_preview"
        private const val KEY_CURRENT_POS = "photos_curr_pos"
        private const val KEY_CAN_DELETE = "photos_can_delete"

        /**
         * The result comes back to the activity's onActivityResult under the given requestCode.
         */
        fun startFromActivity(activity: Activity, photos: ArrayList<JdxPhotoItem>, currPos: Int, canDelete: Boolean, requestCode: Int) {
            val intent = Intent(activity, PhotoPreviewActivity::class.java)
            intent.putExtra(KEY_PHOTOS, photos)
            intent.putExtra(KEY_CURRENT_POS, currPos)
            intent.putExtra(KEY_CAN_DELETE, canDelete)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as startFromActivity, but the result is delivered to the fragment's
         * onActivityResult.
         */
        fun startFromFragment(fragment: Fragment, photos: ArrayList<JdxPhotoItem>, currPos: Int, canDelete: Boolean, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), PhotoPreviewActivity::class.java)
            intent.putExtra(KEY_PHOTOS, photos)
            intent.putExtra(KEY_CURRENT_POS, currPos)
            intent.putExtra(KEY_CAN_DELETE, canDelete)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * A missing list becomes an empty one, and onCreate then finishes at once.
     */
    private val photos by lazy {
        (intent.getParcelableArrayListExtra<JdxPhotoItem>(KEY_PHOTOS) ?: arrayListOf())
    }
    private val currentPos by lazy {
        intent.getIntExtra(KEY_CURRENT_POS, 0)
    }
    /**
     * Deletion is allowed when the extra is absent.
     */
    private val canDelete by lazy {
        intent.getBooleanExtra(KEY_CAN_DELETE, true)
    }
    private val adapter by lazy {
        PhotoPageAdapter(this)
    }

    /**
     * Keeps the title in step with swiping, e.g. position 2 of 5 photos shows "3/5".
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            setToolbarTitle("${position + 1}/${photos.size}")
        }
    }

    override fun getContentLayoutId() = R.layout.activity_photo_preview

    /**
     * The delete menu is only requested when canDelete is true.
     */
    override fun getMenuResId(): Int {
        return if (canDelete) {
            R.menu.menu_delete
        } else {
            0
        }
    }

    override fun getToolbar(): Toolbar? = findViewById(R.id.photo_preview_toolbar)

    /**
     * Always reports RESULT_OK with the current list, even if nothing was deleted.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(RESULT_DELETED_PHOTOS, photos)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun isToolbarEnabled(): Boolean = false

    override fun getToolbarTitle(): TextView? = findViewById(R.id.photo_preview_toolbar_title)

    override fun getBackIconRes() = R.drawable.ic_back_white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no photos there is nothing to page through, so it closes before any result is set.
        if (photos.isEmpty()) {
            finish()
            return
        }
        ActivityUtils.setLightStatusBar(this, lightMode = false)
        // Sets the title before the pager is attached, so the starting position shows without
        // waiting for a page callback.
        setToolbarTitle("${currentPos + 1}/${photos.size}")
        (findViewById<ViewPager2>(R.id.photo_preview_vp))?.let {
            it.offscreenPageLimit = 1
            it.adapter = adapter
            it.setCurrentItem(currentPos)
            it.registerOnPageChangeCallback(pageChangeListener)
        }
    }

    /**
     * Removes the callback registered in onCreate so it no longer fires after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        (findViewById<ViewPager2>(R.id.photo_preview_vp))?.let {
            it.unregisterOnPageChangeCallback(pageChangeListener)
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                // Falls back to -1 when the pager is not found; this fails the range check, so
                // nothing is deleted.
                val currentDeletePos = findViewById<ViewPager2>(R.id.photo_preview_vp)?.currentItem ?: -1
                Log.d("photo_pick", "deleted position = $currentDeletePos")
                if (currentDeletePos in 0 until photos.size) {
                    val finalCurrentDeletePos = currentDeletePos
                    JdxAlertDialog.newInstance()
                        .setTitle(R.string.common_remind)
                        .setMessage(R.string.common_photo_delete_confirmation)
                        .setNegative(R.string.cancel)
                        .setPositive(R.string.confirmation) {
                            // This removes the photo from the shared list, so getItemCount drops
                            // by one and the result holds the shorter list.
                            photos.removeAt(finalCurrentDeletePos)
                            if (photos.isEmpty()) {
                                // Deleting the last remaining photo leaves at once and returns the
                                // empty list.
                                onBackPressed()
                            } else {
                                // For example, with 4 photos, deleting index 1 leaves 3 photos and
                                // gives the title "2/3". That page then shows the photo that moved
                                // into index 1.
                                adapter.notifyItemRangeChanged(finalCurrentDeletePos, photos.size)
                                adapter.notifyDataSetChanged()
                                setToolbarTitle("${finalCurrentDeletePos + 1}/${photos.size}")
                            }
                        }
                        .show(supportFragmentManager, "photo_preview_delete_dialog")
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    inner class PhotoPageAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

        /**
         * Ids are taken from each item's hashCode once, when the adapter is created, using the
         * same rule as getItemId.
         */
        private val itemIds = photos.map {
            it.hashCode().toLong()
        }

        override fun containsItem(itemId: Long) = itemIds.contains(itemId)

        /**
         * Each page gets its own fragment built from the photo's path and url at that position.
         */
        override fun createFragment(position: Int): Fragment = ImageViewFragment.newInstance(photos[position].path, photos[position].url)

        override fun getItemCount() = photos.size

        override fun getItemId(position: Int) = photos[position].hashCode().toLong()
    }

}
