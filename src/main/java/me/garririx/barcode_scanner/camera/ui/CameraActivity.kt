/*
 * Runs a multi-step photo capture screen by swapping three fragments (guide, camera and preview)
 * as the state in a shared PhotoCaptureViewModel changes. A horizontal list of photo slots turns
 * taps into selection and state changes on the view model, and LiveData observers push state,
 * photo list and current position back into the fragments, the list highlight, the title and the
 * action buttons. onCreate wires the toolbar, list and click handlers, registers the observers,
 * then seeds the view model from intent extras. The done buttons return the captured items to the
 * caller, and back or up navigation asks for confirmation whenever editing is allowed.
 */
package me.garririx.barcode_scanner.camera.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import me.garririx.barcode_scanner.R
import me.garririx.barcode_scanner.camera.model.CameraPicModel
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem
import me.garririx.barcode_scanner.widgets.CustomAlertDialog
import app.scanner.getActionBarHeight
import app.scanner.pic.adapter.CameraPicAdapter
import app.scanner.pic.state.ScanPageState
import camera.photo.PhotoCaptureViewModel
import app.scanner.getStatusBarHeight

class CameraActivity : AppCompatActivity(R.layout.activity_camera), View.OnClickListener {

    /**
     * Created once; the indexes 0, 1 and 2 must stay guide, capture and preview because
     * observeViewModel picks fragments by position.
     */
    private val fragments by lazy {
        listOf(
            CameraGuideFragment.createInstance(),
            CameraFragment.newInstance(),
            CameraPicPreviewFragment.createInstance()
        )
    }
    private val viewModel by viewModels<PhotoCaptureViewModel>()
    private var currentFragment: Fragment? = null
    /**
     * False puts the screen in read-only mode; when the extra is absent, editing is allowed.
     */
    private val photoCanEdit by lazy { intent.getBooleanExtra("scanner_photo_can_edit", true) }
    /**
     * The first lambda handles slot taps and the second handles delete taps; both act only through
     * the view model and let the observers redraw the UI.
     */
    private val picAdapter by lazy {
        CameraPicAdapter(arrayListOf(), photoCanEdit, { pic, position ->
            Log.d("Scanner", "item click position = $position")
            Log.d("Scanner", "item click pic = $pic")
            // A slot with neither url nor path has no photo yet.
            if (pic.url.isNullOrBlank() && pic.path.isNullOrBlank()) {
                val firstNum = viewModel.findFirstEmptyPosition()
                Log.d("Scanner", "item click first capture position = $firstNum")
                // Empty slots after the first empty one are ignored, so slots fill in order; with
                // slots 0 and 1 filled, firstNum is 2, tapping slot 2 selects it and tapping slot
                // 4 does nothing.
                if (position <= firstNum) {
                    viewModel.selectPosition(position)
                    if (pic.url.isNullOrBlank() && pic.path.isNullOrBlank()) {
                        // An empty necessary slot opens the guide first, while an empty optional
                        // slot goes straight to the camera.
                        if (pic.necessary) {
                            viewModel.updateState(ScanPageState.STATE_GUIDE)
                        } else {
                            viewModel.updateState(ScanPageState.STATE_CAPTURE)
                        }
                    } else {
                        viewModel.updateState(
                            if (pic.necessary) {
                                ScanPageState.STATE_PREVIEW_NECESSARY
                            } else {
                                ScanPageState.STATE_PREVIEW_DETAIL
                            }
                        )
                    }
                }
            } else {
                // A slot that already has a photo opens the preview, in necessary or detail mode
                // according to the slot.
                viewModel.selectPosition(position)
                viewModel.updateState(
                    if (pic.necessary) {
                        ScanPageState.STATE_PREVIEW_NECESSARY
                    } else {
                        ScanPageState.STATE_PREVIEW_DETAIL
                    }
                )
            }
        }, { pic, position ->
            Log.d("Scanner", "item delete click position = $position")
            Log.d("Scanner", "item delete click pic = $pic")
            viewModel.deletePhoto(position)
        })
    }

    companion object {
        private const val FRAGMENT_TAG_GUIDE = "camera_fragment_guide"
        private const val FRAGMENT_TAG_CAPTURE = "camera_fragment_capture"
        private const val FRAGMENT_TAG_PREVIEW = "camera_fragment_preview"
    }

    /**
     * Each observer is tied to this activity's lifecycle, so updates stop when the activity is
     * destroyed.
     */
    private fun observeViewModel() {
        viewModel.stateLiveData.observe(this, Observer<ScanPageState> { state ->
            Log.d("Scanner", "camera state = $state")
            when (state) {
                // States not listed keep the current fragment, but updateViews still runs for
                // them.
                ScanPageState.STATE_GUIDE -> switchFragment(FRAGMENT_TAG_GUIDE, fragments[0])
                ScanPageState.STATE_CAPTURE -> switchFragment(FRAGMENT_TAG_CAPTURE, fragments[1])
                ScanPageState.STATE_PREVIEW_NECESSARY, ScanPageState.STATE_PREVIEW_DETAIL ->
                    switchFragment(FRAGMENT_TAG_PREVIEW, fragments[2])
                else -> {
                }
            }
            updateViews(state)
        })
        viewModel.photoListLiveData.observe(this, Observer<ArrayList<CameraPicModel>> { photos ->
            Log.d("Scanner", "adapter item count = ${picAdapter.itemCount}")
            Log.d("Scanner", "new photo size = ${photos.size}")
            picAdapter.replaceData(photos)
            // "Done" is only enabled once every necessary photo has been taken
            var necessaryCaptured = true
            // Only the leading necessaryCount entries are checked, so necessary slots must come
            // first in the list; with a necessary count of zero, both done buttons are enabled.
            for (i in 0 until viewModel.necessaryCount()) {
                if (photos[i].url.isNullOrBlank() && photos[i].path.isNullOrBlank()) {
                    necessaryCaptured = false
                    break
                }
            }
            findViewById<AppCompatButton?>(R.id.camera_capture_done_1)?.isEnabled = necessaryCaptured
            findViewById<AppCompatButton?>(R.id.camera_capture_done)?.isEnabled = necessaryCaptured
        })
        viewModel.currentPositionLiveData.observe(this, Observer<Int> { position ->
            Log.d("Scanner", "current position = $position")
            picAdapter.setHighlightPosition(position)
            // The title shows the selected slot's title, or is cleared when getPhotoAt finds no
            // photo there.
            findViewById<TextView?>(R.id.camera_pic_title)?.text = viewModel.getPhotoAt(position)?.title
            findViewById<RecyclerView?>(R.id.camera_pic_list)?.scrollToPosition(position)
        })
    }

    private fun switchFragment(targetTag: String, targetFragment: Fragment) {
        // The tag lookup, not the lazy list, decides between adding and showing, so a fragment
        // already registered under the tag is reused.
        val fragment = supportFragmentManager.findFragmentByTag(targetTag)
        Log.d("Scanner", "found fragment = $fragment")
        Log.d("Scanner", "current fragment = $currentFragment")
        // The first switch to a tag hides the current fragment and adds its fragment. Later
        // switches hide the current fragment and show the one already registered under the tag.
        currentFragment = if (fragment == null) {
            supportFragmentManager.commit {
                currentFragment?.let { hide(it) }
                add(R.id.camera_content_container, targetFragment, targetTag)
            }
            // Remembering the shown fragment lets the next switch hide it and lets onClick reach
            // the camera fragment.
            targetFragment
        } else {
            supportFragmentManager.commit {
                currentFragment?.let { hide(it) }
                show(fragment)
            }
            fragment
        }
    }

    // Shows the action views that fit the given state; read-only mode hides them all
    private fun updateViews(state: ScanPageState) {
        // Read-only mode hides every action view whatever the state, and also disables the detail
        // done button.
        if (!photoCanEdit) {
            findViewById<AppCompatButton?>(R.id.camera_capture_done)?.apply {
                visibility = View.GONE
                isEnabled = false
            }
            findViewById<TextView?>(R.id.camera_go_to_capture)?.isVisible = false
            findViewById<TextView?>(R.id.camera_capture_details)?.isVisible = false
            findViewById<ImageView?>(R.id.camera_shot)?.isVisible = false
            findViewById<TextView?>(R.id.camera_tap_re_shot)?.isVisible = false
            findViewById<AppCompatButton?>(R.id.camera_capture_done_1)?.isVisible = false
        } else {
            findViewById<TextView?>(R.id.camera_go_to_capture)?.isVisible =
                state == ScanPageState.STATE_GUIDE
            // Adding a detail photo needs room in both the overall limit and the optional limit;
            // with max 9 and 3 necessary slots, the button hides once 9 photos exist or 6 optional
            // ones do.
            findViewById<TextView?>(R.id.camera_capture_details)?.isVisible =
                state == ScanPageState.STATE_PREVIEW_DETAIL &&
                        viewModel.countCapturedPhotos() < viewModel.maxPhotoCount &&
                        viewModel.countOptionalCaptured() < viewModel.maxPhotoCount - viewModel.necessaryCount() &&
                        photoCanEdit
            findViewById<AppCompatButton?>(R.id.camera_capture_done)?.isVisible =
                state == ScanPageState.STATE_PREVIEW_DETAIL
            // In necessary preview this view doubles as the re-shoot button, and onClick tells the
            // two roles apart by whether the re-shoot label is visible.
            findViewById<ImageView?>(R.id.camera_shot)?.isVisible =
                (state == ScanPageState.STATE_CAPTURE || state == ScanPageState.STATE_PREVIEW_NECESSARY) && photoCanEdit
            findViewById<TextView?>(R.id.camera_tap_re_shot)?.isVisible =
                state == ScanPageState.STATE_PREVIEW_NECESSARY && photoCanEdit
            findViewById<AppCompatButton?>(R.id.camera_capture_done_1)?.isVisible =
                state == ScanPageState.STATE_CAPTURE || state == ScanPageState.STATE_PREVIEW_NECESSARY
        }
    }

    override fun onBackPressed() {
        // With nothing editable there is nothing to lose, so back exits without asking.
        if (!photoCanEdit) {
            super.onBackPressed()
            return
        }
        val dialog = CustomAlertDialog.newInstance()
            .setTitleRes(R.string.scanner_sure_quit)
            .setMessageRes(R.string.scanner_quit_and_loose_pictures)
            .setNegativeButton(R.string.scanner_quit) {
                // Calling super here skips this override, so confirming quits without opening the
                // dialog again.
                super.onBackPressed()
            }.setPositiveButton(R.string.scanner_continue_capture)
        dialog.show(supportFragmentManager, "scanner_capture_back_alert_dialog")
    }

    /**
     * Time of the last shutter tap, used to debounce camera_shot.
     */
    private var lastShotClickTime = 0L
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.camera_go_to_capture -> {
                viewModel.updateState(ScanPageState.STATE_CAPTURE)
            }
            R.id.camera_capture_details -> {
                viewModel.addDetailPhoto()
            }
            R.id.camera_capture_done, R.id.camera_capture_done_1 -> {
                if (!photoCanEdit) {
                    finish()
                    // Early returns call the tracking helper themselves because they skip the call
                    // at the end.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // An unedited session yields null, so the result intent carries no photo extra; an
                // edited session with no list yields an empty list.
                val result = if (viewModel.edited) {
                    viewModel.photoListLiveData.value?.filter {
                        // Only slots that hold a photo, local or remote, are returned.
                        !it.url.isNullOrBlank() || !it.path.isNullOrBlank()
                    }?.map {
                        JdxPhotoItem(
                            tag = it.name.hashCode().toLong(),
                            name = it.name,
                            path = it.path,
                            url = it.url
                        )
                    } ?: emptyList()
                } else {
                    null
                }
                val data = Intent()
                if (result != null) {
                    data.putParcelableArrayListExtra(
                        "result_camera_pics",
                        ArrayList(result)
                    )
                }
                // RESULT_OK is set even when no photo extra was attached.
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            R.id.camera_shot -> {
                // Every tap, ignored or not, restarts the one-second window; taps at 0, 600 and
                // 1300 ms take one photo, since 600 is inside the window and 1300 is only 700 ms
                // after it.
                if (System.currentTimeMillis() - lastShotClickTime < 1000) {
                    lastShotClickTime = System.currentTimeMillis()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                lastShotClickTime = System.currentTimeMillis()
                val reshot = findViewById<TextView?>(R.id.camera_tap_re_shot)
                // A visible re-shoot label means a necessary photo is being previewed, so the tap
                // returns to the camera instead of shooting.
                if (reshot != null && reshot.isVisible) {
                    viewModel.updateState(ScanPageState.STATE_CAPTURE)
                } else {
                    val fragment = currentFragment
                    // A photo is taken only while the camera fragment is the one shown.
                    if (fragment is CameraFragment) {
                        fragment.takePhoto()
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            // The layout draws under a transparent status bar, so the toolbar below is padded and
            // enlarged to make room for it.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
        }
        val toolbar = findViewById<Toolbar?>(R.id.camera_toolbar)
        setSupportActionBar(toolbar)
        // Posting waits until the toolbar has been laid out, so its padding and layout params can
        // be read and adjusted.
        toolbar?.post {
            findViewById<Toolbar?>(R.id.camera_toolbar)?.apply {
                setPadding(paddingLeft, paddingTop + getStatusBarHeight(context), paddingRight, paddingBottom)
                layoutParams = layoutParams.apply {
                    // Height becomes action bar height plus status bar height, matching the extra
                    // top padding added above.
                    height = getActionBarHeight(this@CameraActivity) + getStatusBarHeight(this@CameraActivity)
                }
            }
        }
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_scanner_back_white)
        }
        findViewById<RecyclerView?>(R.id.camera_pic_list)?.run {
            adapter = picAdapter
        }
        findViewById<TextView>(R.id.camera_go_to_capture)?.setOnClickListener(this)
        findViewById<TextView>(R.id.camera_capture_details)?.setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.camera_capture_done)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.camera_shot)?.setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.camera_capture_done_1)?.setOnClickListener(this)
        observeViewModel()

        // Missing extras fall back to no preset photos, starting slot 0 and a limit of 9 photos.
        val pics = intent.getParcelableArrayListExtra<JdxPhotoItem>("default_camera_pics")
            ?: ArrayList()
        val startPos = intent.getIntExtra("default_start_pos", 0)
        val maxCount = intent.getIntExtra("scanner_max_photo_count", 9)
        // Runs after the observers are registered; the photo-can-edit flag is passed on so the
        // view model knows about read-only mode.
        viewModel.initPhotos(pics, startPos, maxCount, photoCanEdit)
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed so it gets the same confirmation dialog as the
        // back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
            return true
        }
        // Other menu items fall through to the default handling, and the result is still returned
        // after tracking.
        val mRet = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return mRet
    }

}
