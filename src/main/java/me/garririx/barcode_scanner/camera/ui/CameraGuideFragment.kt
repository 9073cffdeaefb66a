/*
 * Shows the guide picture for whichever photo slot is current in a PhotoCaptureViewModel shared
 * across the host activity. Once the activity is created, it observes the current position. Each
 * position it receives is looked up with getPhotoAt, and when a photo exists there its guideResId
 * is loaded with Glide into camera_captured_img.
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

class CameraGuideFragment : Fragment(R.layout.fragment_camera_pic_preview) {
    companion object {
        fun createInstance() = CameraGuideFragment()
    }

    /**
     * Scoped to the activity, so sibling fragments of that activity get this same instance and
     * follow the same current position.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(PhotoCaptureViewModel::class.java) }

    private fun observeCurrentPosition() {
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and never reach a
        // released image view.
        viewModel.currentPositionLiveData.observe(viewLifecycleOwner, Observer {
            Log.d("Scanner", "camera guide current position = $it")

            // A null photo loads nothing, leaving the previous image on screen.
            viewModel.getPhotoAt(it)?.let { photo ->
                Glide.with(this).load(photo.guideResId).into(camera_captured_img)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeCurrentPosition()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
