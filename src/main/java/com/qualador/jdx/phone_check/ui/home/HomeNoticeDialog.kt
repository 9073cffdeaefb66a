/*
 * Shows a home-screen notice in a dialog built from a HomeNoticeContentResp that the Factory's
 * create places in the fragment arguments. When that argument is missing the dialog dismisses
 * itself. Otherwise it sets up a close icon, a top image, a web view that loads the notice's rich
 * text from the API base URL, and up to two action buttons whose labels, visibility and actions
 * come from the model's buttonNum, button types and forceRemind. When the model's times is 2, a
 * button click first queries the notice status through NoticeViewModel, and ResultObserver hands
 * any failure to the shared error dialog.
 */
package com.qualador.jdx.phone_check.ui.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.common.text.WebViewNavigator
import app.recycle.dialog.BaseApiConfig
import app.recycle.dialog.showRecycleDialog as handleApiError
import app.viewmodel.ViewModelFactory
import app.phonecheck.reportdetail.NoticeViewModel
import app.scanner.getScreenWidth
import app.webview.WebViewStateHolder
import com.qualador.jdx.jdx_common.widgets.HeightWebView
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.HomeNoticeContentResp
import com.qualador.jdx.ui_core.widgets.JdxFixDialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class HomeNoticeDialog : JdxFixDialogFragment() {

    private val viewModel by viewModels<NoticeViewModel> { ViewModelFactory.getInstance() }

    /**
     * Read once from the arguments on first access; it is null when the dialog was not built
     * through create, and every lifecycle step below checks for that.
     */
    private val noticeModel by lazy { arguments?.getParcelable<HomeNoticeContentResp>(NOTICE_MODEL_ARG) }

    private fun observeNotice() {
        // let returns Unit here, so the elvis dismiss runs only when the model is null; the shared
        // ResultObserver is registered with observeForever, so it is not bound to this fragment's
        // lifecycle.
        noticeModel?.let {
            viewModel.queryNoticeStatus(it.id).observeForever(ResultObserver)
        } ?: dismiss()
    }

    private fun loadRichText() {
        // The notice id is the last path segment, so id 42 gives the base URL followed by
        // opt-content/notice/rich-text/42.
        val url = "${BaseApiConfig.getBaseUrl()}opt-content/notice/rich-text/${noticeModel?.id}"
        view?.findViewById<HeightWebView>(R.id.notice_content)?.apply {
            loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(this, url)

            // The client is set after loadUrl, so it applies to navigations started from inside
            // the loaded page.
            webViewClient = object : WebViewClient() {
                // Links inside the notice are opened as a separate page instead of in this view.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ) = true.also {
                    // Returning true keeps the web view on the notice; a blank or missing URL is
                    // dropped without opening anything.
                    val url = request?.url?.toString()
                    if (!url.isNullOrBlank())
                        WebViewNavigator.openWebPage(requireContext(), url = url)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dismissing here ends the dialog early, but onViewCreated still checks again and returns
        // before any view is filled.
        if (noticeModel == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_home_notice, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (noticeModel == null) {
            dismiss()
            return
        }


        view.findViewById<ImageView?>(R.id.notice_close)?.let { iv ->
            iv.setOnClickListener {
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // Only forceRemind 0 shows the close icon; with any other value and isCancelable
            // false, the user can leave only through an action button.
            iv.visibility = if (noticeModel?.forceRemind == 0) VISIBLE else GONE
        }


        view.findViewById<ImageView?>(R.id.notice_top_bg)?.let { iv ->
            iv.isInvisible = noticeModel?.title.isNullOrBlank() && noticeModel?.content.isNullOrBlank()
        }

        view.findViewById<HeightWebView?>(R.id.notice_content)?.let { wv ->

            wv.setMaxHeight(getScreenWidth() / 3 + 60)

            wv.settings.run {
                javaScriptCanOpenWindowsAutomatically = true

                javaScriptEnabled = true
                setSupportZoom(false)
                useWideViewPort = true
                loadWithOverviewMode = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                setAppCacheEnabled(true)
                domStorageEnabled = true
                // Appends the app id and version to the default user agent so the loaded page can
                // tell which app requests it.
                userAgentString += " appid/${WebViewStateHolder.state.appId} appVersion/${WebViewStateHolder.state.appVersion}"


                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // loadRichText finds the web view again through view, which is already set while
            // onViewCreated runs.
            loadRichText()

            // The view is hidden when content is blank, even though the URL is still loaded.
            wv.visibility = if (noticeModel?.content.isNullOrBlank()) GONE else VISIBLE
        }


        view.findViewById<TextView?>(R.id.notice_operation_first)?.let { tv ->
            tv.text = noticeModel?.firstButtonContent
            // With buttonNum 1 this view is hidden, and the second view takes over the first
            // button's label and action.
            tv.visibility = if (noticeModel?.firstButtonContent.isNullOrBlank() || noticeModel?.buttonNum == 1) GONE else VISIBLE
            tv.setOnClickListener {
                noticeModel?.let {
                    if (it.times == 2)
                        observeNotice()

                    // Type 1 closes the dialog and the host activity, 2 opens the URL if one is
                    // set and then closes, 3 only closes; any other value leaves the dialog open.
                    when (it.firstButtonType) {
                        1 -> {
                            dismiss()
                            requireActivity().finish()
                        }
                        2 -> {
                            if (!noticeModel?.firstButtonUrl.isNullOrBlank())
                                WebViewNavigator.openWebPage(requireContext(), url = noticeModel?.firstButtonUrl ?: "")
                            dismiss()
                        }
                        3 -> dismiss()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }


        view.findViewById<TextView?>(R.id.notice_operation_second)?.let { tv ->
            tv.text = noticeModel?.run {
                if (buttonNum == 1)
                    firstButtonContent
                else secondButtonContent
            }
            // Shown when either label is non-blank, so a notice with only a first label still
            // shows this view.
            tv.visibility = if (noticeModel?.firstButtonContent.isNullOrBlank() && noticeModel?.secondButtonContent.isNullOrBlank()) GONE else VISIBLE
            tv.setOnClickListener {
                noticeModel?.let {
                    if (it.times == 2)
                        observeNotice()

                    // buttonNum 2 uses the second type and URL and buttonNum 1 uses the first; any
                    // other value does nothing beyond the status query.
                    if (it.buttonNum == 2) {
                        when (it.secondButtonType) {
                            1 -> {
                                dismiss()
                                requireActivity().finish()
                            }
                            2 -> {
                                if (!noticeModel?.secondButtonUrl.isNullOrBlank())
                                    WebViewNavigator.openWebPage(requireContext(), url = noticeModel?.secondButtonUrl ?: "")
                                dismiss()
                            }
                            3 -> dismiss()
                        }
                    } else {
                        if (it.buttonNum == 1) {
                            when (it.firstButtonType) {
                                1 -> {
                                    dismiss()
                                    requireActivity().finish()
                                }
                                2 -> {
                                    if (!noticeModel?.firstButtonUrl.isNullOrBlank())
                                        WebViewNavigator.openWebPage(requireContext(), url = noticeModel?.firstButtonUrl ?: "")
                                    dismiss()
                                }
                                3 -> dismiss()
                            }
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    // Only failures are handled; a successful result needs no further action.
    private object ResultObserver : Observer<Result<Boolean>> {
        override fun onChanged(result: Result<Boolean>) {
            Log.d("handleResult", "status = ${result.status}")
            Log.d("handleResult", "code = ${result.code}")
            when (result.status) {
                Result.Status.FAILURE -> {
                    Log.d("handleResult", "code = ${result.code}")
                    // Passes the failure code and message to the shared dialog helper imported as
                    // handleApiError.
                    handleApiError(null, null, result.code, result.message, false)
                }
                else -> {
                }
            }
        }
    }

    companion object Factory {
        private const val NOTICE_MODEL_ARG = "home_notice_model"

        /**
         * isCancelable false stops back presses and outside taps from dismissing, so only the
         * close icon or a button ends the dialog.
         */
        fun create(notice: HomeNoticeContentResp) = HomeNoticeDialog().apply {
            isCancelable = false

            arguments = Bundle().apply {
                putParcelable(NOTICE_MODEL_ARG, notice)
            }
        }
    }
}
