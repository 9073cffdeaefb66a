/*
 * Shows the captured image of the current slot from a PhotoCaptureViewModel shared with the host
 * activity. The fragment starts observing when the activity is created, and every position change
 * loads that slot's picture with Glide into camera_captured_img.
 */
package me.garririx.barcode_scanner.camera.ui

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_camera_pic_preview.*
import me.garririx.barcode_scanner.R
import camera.photo.PhotoCaptureViewModel

class CameraPicPreviewFragment : Fragment(R.layout.fragment_camera_pic_preview) {
    companion object {
        fun createInstance() = CameraPicPreviewFragment()
    }

    /**
     * Activity scope makes this the same view model the other fragments of the activity use.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(PhotoCaptureViewModel::class.java) }

    private fun observeCurrentPosition() {
        viewModel.currentPositionLiveData.observe(viewLifecycleOwner, Observer {
            Log.d("Scanner", "camera preview current position = $it")
            // The source is the local path when set, otherwise the url, otherwise an empty string;
            // a null photo leaves the image unchanged.
            viewModel.getPhotoAt(it)?.let { photo ->
                Glide.with(this).load(photo.path ?: photo.url ?: "").into(camera_captured_img)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeCurrentPosition()
    }
}
