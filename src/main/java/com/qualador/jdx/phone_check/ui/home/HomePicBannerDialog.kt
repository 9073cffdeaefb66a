/*
 * Shows a single promotional picture banner in a dialog, built from a HomeBannerModel that
 * newInstance places in the fragment arguments. When the view is created, the dialog closes itself
 * at once if there is no image URL. Otherwise it sizes the image from the screen width, loads it
 * with Glide, and wires two taps: the picture opens its link if one is set, and the close icon
 * only dismisses.
 */
package com.qualador.jdx.phone_check.ui.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.common.text.WebViewNavigator
import app.ui.helper.dpToPx
import app.scanner.getScreenWidth
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.HomeBannerModel
import com.qualador.jdx.ui_core.widgets.JdxFixDialogFragment
import com.bumptech.glide.Glide

class HomePicBannerDialog: JdxFixDialogFragment() {
    companion object Factory {
        private const val ARG_BANNER_MODEL = "tag_pic_banner_model"
        /**
         * Keeping the model in the arguments Bundle lets the dialog read it again after
         * recreation. Because isCancelable is false, back presses and outside taps do not close
         * it, so it closes only through the dismiss calls below.
         */
        fun newInstance(banner: HomeBannerModel): HomePicBannerDialog = HomePicBannerDialog().apply {
            isCancelable = false
            arguments = Bundle().apply { putParcelable(ARG_BANNER_MODEL, banner) }
        }
    }

    /**
     * This is read lazily on first access and is null if the arguments or the entry are missing.
     */
    private val bannerModel by lazy {
        arguments?.getParcelable(ARG_BANNER_MODEL) as HomeBannerModel?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater
        .inflate(R.layout.dialog_home_pic_banner, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("HomeBanner", "home banner pics = $bannerModel")
        // A null model and a blank imgUrl both lead here, so the dialog never shows an empty
        // frame.
        if (bannerModel?.imgUrl.isNullOrBlank()) {
            dismiss()
            return
        }
        view.findViewById<ImageView?>(R.id.home_pic_ad_banner)?.let {
            val layoutParams = it.layoutParams
            // Subtracts a 38dp margin on each side from getScreenWidth().
            val width = getScreenWidth() - 38f.dpToPx() * 2
            layoutParams.width = width
            // banner keeps a 300:360 aspect ratio
            layoutParams.height = (width * 360) / 300
            it.layoutParams = layoutParams
            // The link opens only when it is non-blank, but the dialog is dismissed on every tap.
            it.setOnClickListener {
                if (bannerModel?.link.isNullOrBlank().not()) {
                    WebViewNavigator.openWebPage(requireContext(), url = bannerModel?.link ?: "")
                }
                dismiss()
            }
            // The same placeholder is shown while the image loads and again if loading fails.
            Glide.with(it)
                .load(bannerModel?.imgUrl)
                .placeholder(R.drawable.ic_banner_ad_placeholder)
                .error(R.drawable.ic_banner_ad_placeholder)
                .into(it)
        }
        view.findViewById<ImageView?>(R.id.home_pic_ad_banner_close)?.setOnClickListener { dismiss() }
    }
}
