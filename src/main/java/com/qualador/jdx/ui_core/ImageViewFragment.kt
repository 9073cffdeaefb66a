/*
 * Displays one image in a zoomable PhotoView, loaded with Glide from a local path or a URL that
 * newInstance places in the fragment's arguments. onViewCreated starts the load with a listener.
 * On success the listener shows the image and hides the progress bar and error text. On failure it
 * hides the image and the progress bar and shows the error text.
 */
package com.qualador.jdx.ui_core

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.qualador.jdx.ui_core.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView

class ImageViewFragment : Fragment() {

    /**
     * Read once, on first use. requireArguments throws if the fragment was built without
     * arguments, and newInstance always supplies them.
     */
    private val imgUriLazy by lazy {
        requireArguments().getString(ARG_KEY_IMG_URI)
    }

    private val imgUrlLazy by lazy {
        requireArguments().getString(ARG_KEY_IMG_URL)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The path wins whenever it is non-null, so the URL is used only when no path was given.
        Glide.with(this).load(getImgUri() ?: getImgUrl())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // The view may already be gone when Glide calls back, so each lookup is
                        // null-safe and then simply does nothing.
                        this@ImageViewFragment.view?.findViewById<PhotoView>(R.id.img_fragment_content)?.visibility = View.GONE
                        this@ImageViewFragment.view?.findViewById<ProgressBar>(R.id.img_fragment_loading_progress)?.visibility = View.GONE
                        this@ImageViewFragment.view?.findViewById<TextView>(R.id.img_fragment_load_failed)?.visibility = View.VISIBLE
                        // Returning false lets Glide still update the target itself, which here is
                        // the PhotoView.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        this@ImageViewFragment.view?.findViewById<PhotoView>(R.id.img_fragment_content)?.visibility = View.VISIBLE
                        this@ImageViewFragment.view?.findViewById<ProgressBar>(R.id.img_fragment_loading_progress)?.visibility = View.GONE
                        this@ImageViewFragment.view?.findViewById<TextView>(R.id.img_fragment_load_failed)?.visibility = View.GONE
                        return false
                    }

                }).into(requireView().findViewById<PhotoView>(R.id.img_fragment_content))
    }

    private fun getImgUri(): String? {
        return imgUriLazy
    }

    private fun getImgUrl(): String? {
        return imgUrlLazy
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        private const val ARG_KEY_IMG_URI = "args_key_img_uri"
        private const val ARG_KEY_IMG_URL = "args_key_img_url"

        /**
         * Either value may be null. putString stores the null, and getString then returns null for
         * that key.
         */
        fun newInstance(path: String?, imgUrl: String?): ImageViewFragment {
            return ImageViewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_KEY_IMG_URI, path)
                    putString(ARG_KEY_IMG_URL, imgUrl)
                }
            }
        }

    }
}
