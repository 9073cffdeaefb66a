package com.qualador.pjt.basewebview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.view.Window
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.qualador.navigationbar.PjtToolbar
import com.qualador.pjt.basewebview.jsbridge.BridgeWebView
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_web_lib.*
import app.common.getRealPathFromUri
import app.ui.helper.getStatusBarHeight
import app.webview.OptionMenu
import app.webview.UriHandler
import app.webview.WebViewStateHolder
import app.webview.callback.BridgeCallback
import lib.common.web.base.jsbridge.BridgeJsLoader
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.ArrayList

open class WebActivity : AppCompatActivity() {

    /**
     * Page to load, read from EXTRA_URL; onCreate finishes the activity when it is null or blank,
     * so initView and setTitleFromWeb only run with a value present.
     */
    private var webUrl: String? = null
    /**
     * URL the cookies are written against; onCreate falls back to webUrl when the extra is null or
     * empty, which the non-null assertions in initView rely on.
     */
    private var cookieUrl: String? = null
    private var title: String? = null
    private var webNew: String? = null
    /**
     * Single-URI callback, set by the three openFileChooser methods; onActivityResult or the
     * dialog's cancel listener answers it and then clears it.
     */
    private var filePathCallback: ValueCallback<Uri>? = null
    /**
     * Array callback, set by onShowFileChooser and answered through the same paths as
     * filePathCallback.
     */
    private var filePathsCallback: ValueCallback<Array<Uri>>? = null
    private var hasTitle: Boolean = false
    private var config: UriHandler? = null
    /**
     * Lazy builder reused for each picker prompt; photoPickOrTake replaces its items and cancel
     * listener before every show.
     */
    private val photoDialog by lazy { AlertDialog.Builder(this@WebActivity) }
    /**
     * Read once, on first access; when the extra is false, onBackPressed ignores the back key
     * entirely.
     */
    private val canBackPressedFlag by lazy { intent.getBooleanExtra(EXTRA_CAN_BACK_PRESSED, true) }
    /**
     * When true, page titles never replace the toolbar title in onPageFinished or onReceivedTitle.
     */
    private val forceTitleFlag by lazy { intent.getBooleanExtra(EXTRA_FORCE_TITLE, false) }
    /**
     * Set at the end of initView and handed, together with the finish time, to the page listener
     * when the first page loads.
     */
    private var loadStartTime: Long = 0L
    private var pageLoaded: Boolean = false
    /**
     * Colour for the text and icons of always-shown menu items; Color.BLACK is used while it is
     * null.
     */
    var tintColor: Int? = null
    /**
     * When set, a click on the navigation icon calls respond(null) on it instead of finishing the
     * activity.
     */
    var menuClickListener: BridgeCallback? = null
    /**
     * Loaded in the WebView right after a payment-scheme link has been handed to another activity.
     */
    var payUrl: String? = null
    /**
     * Set by onReceivedError for main-frame failures and reset by the next onPageFinished, which
     * shows the error panel for that one page.
     */
    private var networkError: Boolean = false
    private val webViewClient = object : WebViewClient() {

        // Hides both progress indicators, then either shows the error panel and returns early, or
        // shows the page, reapplies toolbar visibility and title, injects the bridge script and
        // sends queued messages.
        override fun onPageFinished(view: WebView?, url: String?) {
            val toolbar = findViewById<PjtToolbar>(R.id.web_tool_bar)
            toolbar.hideProgress()
            webview_progress.visibility = View.GONE
            if (networkError) {
                supportActionBar?.hide()
                // The error panel hides the action bar, so it carries its own back button, which
                // finishes the activity.
                iv_network_back.setOnClickListener {
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                webview.visibility = View.GONE
                view_network.visibility = View.VISIBLE
                // Retry reloads the same url; because networkError is reset before returning, a
                // successful retry ends in the normal branch and shows the WebView again.
                tv_network_retry.setOnClickListener {
                    webview.loadUrl(url ?: "")
                    SensorsDataAutoTrackHelper.loadUrl2(webview, url ?: "")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                networkError = false
                return
            }
            webview.visibility = View.VISIBLE
            view_network.visibility = View.GONE
            setTitleFromWeb()
            if (view?.title?.startsWith("http") != true && !forceTitleFlag) {
                toolbar.setTitle(view?.title ?: "")
            }
            // Injected on every finished page, because a new document starts without the script;
            // queued messages are sent only after this call.
            BridgeJsLoader.loadLocalJs(view, "WebViewJavascriptBridge.js")
            (view as BridgeWebView)
                    .apply {
                        // Each message waiting in startupMessage is passed to d, then the list is
                        // set to null, so a later onPageFinished finds nothing to send and leaves
                        // apply early.
                        if (startupMessage == null) return@apply
                        startupMessage.forEach {
                            d(it)
                        }
                        startupMessage = null
                    }
            // Reported once per activity, because later navigations see pageLoaded already true;
            // for example, a start of 1000 and a finish of 1850 give the listener an 850 ms load.
            if (!pageLoaded) {
                pageLoaded = true
                WebViewStateHolder.instance.state.pageListener?.onPageLoaded(webUrl.toString(), loadStartTime, System.currentTimeMillis())
            }

        }

        // Starts the toolbar progress. When the toolbar is GONE, the standalone bar is shown
        // instead, and on API 21 and later it gets a top margin equal to the status bar height.
        // post defers that layout change to the view's message queue.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            findViewById<PjtToolbar>(R.id.web_tool_bar).showProgress()
            if (findViewById<PjtToolbar>(R.id.web_tool_bar).visibility == View.GONE) {
                if (Build.VERSION.SDK_INT >= 21) {
                    webview_progress.post {
                        val layoutParams = webview_progress.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.setMargins(0, getStatusBarHeight(this@WebActivity), 0, 0)
                        webview_progress.layoutParams = layoutParams
                    }
                }
                webview_progress.visibility = View.VISIBLE
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Only main-frame failures set the flag, so a failing image or script inside a working
            // page leaves the page visible.
            if (request?.isForMainFrame == true) {
                networkError = true
            }
            super.onReceivedError(view, request, error)
        }

        override fun onLoadResource(view: WebView, url: String) {

        }

        // Cancels the load on any certificate error; no prompt is shown and the page does not
        // load.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val eUrl: String = try {
                URLDecoder.decode(url, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                ""
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                ""
            }
            if (eUrl.startsWith("yy://return/")) {
                getWebView().i(eUrl)
                return true
            } else if (eUrl.startsWith("yy://")) {
                getWebView().f()
                return true
            } else if (url!= null && url.startsWith("weixin://wap/pay?")) {
                val it = Intent(Intent.ACTION_VIEW)
                it.data = Uri.parse(url)
                try {
                    startActivity(it)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                val payUrl = payUrl;
                if (payUrl != null && view != null) {
                    view.loadUrl(payUrl)
                    SensorsDataAutoTrackHelper.loadUrl2(view, payUrl);
                }
                return true
            }
            // Other links go to the default handling with the decoded string; the default returns
            // false, so the WebView loads the request itself.
            return super.shouldOverrideUrlLoading(view, eUrl)
        }

    }
    private val webChromeClient = object : WebChromeClient() {

        // These three methods are not overrides; each stores the single-URI callback and opens the
        // picker dialog, showing the full three-item list because isImage is false.
        fun openFileChooser(filePathCallback: ValueCallback<Uri>?) {
            this@WebActivity.filePathCallback = filePathCallback
            try {
                photoPickOrTake(false)
            } catch (e: Exception) {
                Toast.makeText(this@WebActivity, "选择文件失败", Toast.LENGTH_SHORT).show()
            }
        }

        fun openFileChooserAccept(filePathCallback: ValueCallback<Uri>?, acceptType: String?) {
            this@WebActivity.filePathCallback = filePathCallback
            try {
                photoPickOrTake("image/*" == acceptType)
            } catch (e: Exception) {
                Toast.makeText(this@WebActivity, "选择文件失败", Toast.LENGTH_SHORT).show()
            }
        }

        fun openFileChooserCapture(filePathCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            this@WebActivity.filePathCallback = filePathCallback
            try {
                photoPickOrTake("image/*" == acceptType)
            } catch (e: Exception) {
                Toast.makeText(this@WebActivity, "选择文件失败", Toast.LENGTH_SHORT).show()
            }

        }

        // Shows the message as a toast, then returns super's result, which is false, so the
        // WebView still shows its own alert dialog too.
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            Toast.makeText(this@WebActivity, message, Toast.LENGTH_SHORT).show()
            return super.onJsAlert(view, url, message, result)
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return super.onJsConfirm(view, url, message, result)

        }

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }

        // Mirrors progress from 0 to 100 to both the toolbar and the standalone bar; which of the
        // two is visible is decided in onPageStarted.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            findViewById<PjtToolbar>(R.id.web_tool_bar).apply {
                setProgress(newProgress)
            }
            webview_progress.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView?, webviewTitle: String?) {
            super.onReceivedTitle(view, webviewTitle)
            if (!forceTitleFlag) {
                val title = webviewTitle ?: ""
                if (title.startsWith("http://")
                        || title.startsWith("https://")) return
                findViewById<PjtToolbar>(R.id.web_tool_bar).setTitle(title)
            }
        }

        override fun onRequestFocus(view: WebView?) {
            super.onRequestFocus(view)
        }

        // Returns true in every case, telling the WebView that this client will answer the
        // callback. If opening the dialog throws, null is delivered at once so the file input can
        // be used again.
        @RequiresApi(21)
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            filePathsCallback = filePathCallback
            try {
                photoPickOrTake(fileChooserParams?.acceptTypes?.contains("image/*") == true)
            } catch (e: Exception) {
                Toast.makeText(this@WebActivity, "选择文件失败", Toast.LENGTH_SHORT).show()
                filePathsCallback?.onReceiveValue(null)
            }
            return true
        }
    }

    /**
     * Returns the inner Toolbar of PjtToolbar, the same one onCreate registers as the support
     * action bar.
     */
    open fun getToolbar(): Toolbar = findViewById<PjtToolbar>(R.id.web_tool_bar).getToolbar()
    open fun getWebView(): BridgeWebView = webview

    /**
     * Each load is also reported through SensorsDataAutoTrackHelper.loadUrl2 with the same
     * arguments; the other loads in this class follow the same pairing.
     */
    fun loadUrl(url: String) {
        webview.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(webview, url)
    }

    fun loadUrlWithHeaders(url: String, additionalHttpHeaders : Map<String, String>) {
        webview.loadUrl(url, additionalHttpHeaders)
        SensorsDataAutoTrackHelper.loadUrl2(webview, url, additionalHttpHeaders);
    }

    /**
     * Index 0 opens the camera, index 1 the gallery, and index 2 a system chooser for any file,
     * which appears only when isImage is false. Camera and gallery results return under
     * REQUEST_PICK_IMAGE, the system chooser under REQUEST_FILE_CHOOSER.
     */
    private fun photoPickOrTake(isImage: Boolean) {
        val items = if (isImage) {
            arrayOf("拍照", "相册")
        } else {
            arrayOf("拍照", "相册", "文件选择")
        }
        photoDialog
                .setItems(items
                ) { dialog, which ->
                    when (which) {
                        0 -> photoPickOrTakeWrapper(1, true, true)
                        1 -> photoPickOrTakeWrapper(1, false)
                        2 -> {
                            val target = Intent(Intent.ACTION_GET_CONTENT)
                            target.addCategory(Intent.CATEGORY_OPENABLE)
                            target.type = "*/*"
                            val intent = Intent.createChooser(
                                    target, "File Chooser")
                            startActivityForResult(intent, REQUEST_FILE_CHOOSER)

                        }
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .setOnCancelListener {
                    // Dismissing the dialog without a choice answers both callbacks with null and
                    // clears them, so the page is not left waiting on its file input.
                    filePathCallback?.onReceiveValue(null)
                    filePathsCallback?.onReceiveValue(null)
                    filePathsCallback = null
                    filePathCallback = null
                }
                .show()
    }

    /**
     * Replaces the whole list; invalidateOptionsMenu makes onCreateOptionsMenu rebuild the menu
     * from it.
     */
    fun setMenuItems(list: List<OptionMenu>) {
        this.menuItems = list
        invalidateOptionsMenu()
    }

    fun loadPayUrl(url: String, additionalHttpHeaders: Map<String, String>, payUrl: String) {
        // Stored before the load starts, so a payment link followed from this page already has its
        // return URL.
        this.payUrl = payUrl
        webview.loadUrl(url, additionalHttpHeaders)
        SensorsDataAutoTrackHelper.loadUrl2(webview, url, additionalHttpHeaders);
    }

    fun loadWithCookies(url: String, token: String, merchantId: String) {
        // Cookies are written before the load starts, so the first request can carry them.
        syncCookies(url, token, merchantId)
        loadUrl(url)
    }

    open fun setToolbarStyle(title: String?, textColor: String?, backgroundColor: String?, darkTheme: Boolean?) {
    }

    /**
     * Clears all cookies, then writes access_token, app_id and x-version twice each: host-only on
     * url and with the shared parent domain. It also writes a host-only Merchant-Id. Empty token
     * or merchantId values are still written, as "name=". API levels below 21 use
     * CookieSyncManager, and newer levels persist with flush.
     */
    private fun syncCookies(url: String, token: String, merchantId: String) {
        val cookieManager: CookieManager = CookieManager.getInstance()
        val cookie: String = buildCookie("access_token", token, ".qualador.com")
        val cookie1: String = buildCookie("access_token", token, "")
        val state = WebViewStateHolder.instance.state
        val cookie2: String = buildCookie("app_id", state.appId, ".qualador.com")
        val cookie3: String = buildCookie("app_id", state.appId, "")
        val cookie4: String = buildCookie("x-version", state.xVersion, ".qualador.com")
        val cookie5: String = buildCookie("x-version", state.xVersion, "")

        val cookie10 : String = buildCookie("Merchant-Id", merchantId, "")

        if (Build.VERSION.SDK_INT < 21) {
            cookieManager.removeAllCookie()
            CookieSyncManager.createInstance(this)
            cookieManager.setCookie(url, cookie1)
            cookieManager.setCookie(url, cookie)
            cookieManager.setCookie(url, cookie3)
            cookieManager.setCookie(url, cookie2)
            cookieManager.setCookie(url, cookie5)
            cookieManager.setCookie(url, cookie4)
            cookieManager.setCookie(url, cookie10)
            CookieSyncManager.getInstance().sync()
        } else {
            cookieManager.removeAllCookies { }
            cookieManager.acceptCookie()
            cookieManager.setCookie(url, cookie1)
            cookieManager.setCookie(url, cookie)
            cookieManager.setCookie(url, cookie3)
            cookieManager.setCookie(url, cookie2)
            cookieManager.setCookie(url, cookie5)
            cookieManager.setCookie(url, cookie4)
            cookieManager.setCookie(url, cookie10)
            cookieManager.flush()
        }
    }

    /**
     * buildCookie("app_id", "42", "") gives "app_id=42", while a domain D gives "app_id=42;
     * domain=D; path=/".
     */
    private fun buildCookie(cookieName : String, cookieValue : String, domain : String): String {
        return if (TextUtils.isEmpty(domain)) {
            "$cookieName=$cookieValue"
        } else {
            "$cookieName=$cookieValue; domain=$domain; path=/"
        }
    }

    /**
     * Order matters: settings and both clients are set before any load, cookies and bridge
     * handlers come next, and the page loads last. This must run after onCreate has set cookieUrl,
     * or the non-null assertions throw.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(WebViewStateHolder.instance.state.enabled)
        }
        webview.settings
                .let {
                    it.javaScriptCanOpenWindowsAutomatically = true
                    it.javaScriptEnabled = true
                    it.setSupportZoom(true)
                    it.builtInZoomControls = true
                    it.useWideViewPort = true
                    it.loadWithOverviewMode = true
                    it.cacheMode = WebSettings.LOAD_NO_CACHE
                    it.domStorageEnabled = true
                }
        webview.setWebChromeClient(webChromeClient)
        webview.setWebViewClient(webViewClient)
        val ua = webview.settings.userAgentString
        // Appends markers to the default user agent, giving for example "<default UA> appid/7
        // appVersion/2.1.0".
        webview.settings.userAgentString = "$ua appid/${WebViewStateHolder.instance.state.appId} appVersion/${WebViewStateHolder.instance.state.appVersion}"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The first pass clears old cookies and writes empty values. When user info exists, a
        // second pass clears again and writes the real token and merchant id.
        syncCookies(cookieUrl!!, "", "")
        if (WebViewStateHolder.instance.state.userCookieInfo != null) {
            syncCookies(cookieUrl!!, WebViewStateHolder.instance.state.userCookieInfo!!.token, WebViewStateHolder.instance.state.userCookieInfo!!.merchantId)
        }
        // Each handler is registered on this WebView and activity before the first load.
        WebViewStateHolder.instance.state.bridgeHandlers?.let {
            if (it.isNotEmpty()) {
                it.forEach { h ->
                    h.register(webview, this)
                }
            }
        }
        webview.loadUrl(webUrl ?: "")
        SensorsDataAutoTrackHelper.loadUrl2(webview, webUrl ?: "");
        // Taken right after the load call and used as the start time for the page listener.
        loadStartTime = System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView, which is why it sits right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_web_lib)
        setSupportActionBar(findViewById<PjtToolbar>(R.id.web_tool_bar).getToolbar())
        config = WebViewStateHolder.instance.state.uriHandler
        webUrl = intent.getStringExtra(EXTRA_URL)
        cookieUrl = intent.getStringExtra(EXTRA_COOKIE_URL)
        if (cookieUrl == null || cookieUrl?.isEmpty() == true) {
            cookieUrl = webUrl
        }
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        webNew = intent.getStringExtra(EXTRA_NEW_KEY)
        // A blank URL ends the activity before any WebView setup, so initView never sees a null
        // webUrl.
        if (webUrl.isNullOrBlank()) {
            finish()
            return
        }
        setTitleFromWeb()
        // A set menuClickListener takes over the navigation click completely; otherwise the click
        // finishes the activity.
        findViewById<PjtToolbar>(R.id.web_tool_bar).setNavigationOnClickListener {
            if (menuClickListener != null) {
                menuClickListener?.respond(null)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setNavigationOnClickListener
            }
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (null != filePathCallback) {
                // A cancelled result or missing data gives null. Otherwise the content URI is
                // resolved to a path with getRealPathFromUri on KitKat and later; a path that
                // cannot be resolved also ends as null.
                val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                if (null != result) {
                    val path: String?

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        path = getRealPathFromUri(this@WebActivity, result)
                    } else {
                        path = result.path
                    }
                    filePathCallback?.onReceiveValue(path?.let { Uri.fromFile(File(it)) })
                } else {
                    filePathCallback?.onReceiveValue(null)
                }
            }
            if (null != filePathsCallback) {

                val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                if (null != result) {
                    val path: String?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        path = getRealPathFromUri(this@WebActivity, result)
                    } else {
                        // Get the File path from the Uri
                        path = result.path
                    }
                    filePathsCallback?.onReceiveValue(path?.let { arrayOf(Uri.fromFile(File(it))) })
                } else {
                    filePathsCallback?.onReceiveValue(null)
                }
            }
            // Both callbacks are cleared after a chooser result, so a stale callback cannot be
            // answered twice.
            filePathCallback = null
            filePathsCallback = null
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (data != null) {
                // Reads the picker's result list; a missing extra counts as an empty list, which
                // answers both callbacks with null.
                var items: ArrayList<ImageItem> = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
                        ?: ArrayList<ImageItem>()
                var uri: Uri? = null
                if(items.isNotEmpty()) {
                    // Only the first picked item is used, since the picker is always opened for a
                    // single image.
                    val data = items.get(0)
                    val path = data.path
                    uri = Uri.fromFile(File(path))
                }
                else {
                    filePathCallback?.onReceiveValue(null)
                    filePathsCallback?.onReceiveValue(null)
                }
                if (filePathCallback != null && uri != null) {
                    filePathCallback?.onReceiveValue(uri)
                }
                if (filePathsCallback != null && uri != null) {
                    filePathsCallback?.onReceiveValue(arrayOf(uri))
                }
                filePathCallback = null
                filePathsCallback = null
            }
            else {
                // When the picker returns no data, both callbacks are answered with null.
                filePathCallback?.onReceiveValue(null)
                filePathsCallback?.onReceiveValue(null)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Shows the action bar only when EXTRA_SHOW_TOOLBAR is true and the URL does not turn it off.
     * For example, "…?hasTitle=0" or "…?hasTitle=false" hides the bar, while a missing parameter
     * or a parse failure keeps hasTitle true.
     */
    private fun setTitleFromWeb() {
        val showToolbar = intent.getBooleanExtra(EXTRA_SHOW_TOOLBAR, true)
        hasTitle = try {
            Uri.parse(webUrl).getBooleanQueryParameter("hasTitle", true)
        } catch (e: Exception) {
            true
        }
        if (hasTitle && showToolbar) {
            supportActionBar?.show()
            setTitle(title)
        } else {
            supportActionBar?.hide()
        }
    }

    var canBack = true
    /**
     * Steps back through the WebView history first; the activity closes only when there is no page
     * left to go back to.
     */
    override fun onBackPressed() {
        if (!canBackPressedFlag) {
            return
        }
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Loads about:blank to stop the current page. With zoom controls on, the view is hidden and
     * destroy is delayed by the zoom controls timeout; otherwise the view is destroyed at once.
     * Exceptions are only logged, so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            webview?.run {
                loadUrl("about:blank")
                SensorsDataAutoTrackHelper.loadUrl2(webview, "about:blank");
                if (settings != null && settings.builtInZoomControls) {
                    settings.builtInZoomControls = true
                    visibility = View.GONE
                    postDelayed({ webview.destroy() }, ViewConfiguration.getZoomControlsTimeout())
                } else {
                    destroy()
                }
            }
            webUrl = null
            filePathCallback = null
            filePathsCallback = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadStartTime = 0
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Always-shown items get tintColor, black by default, on both text and icon; overflow
        // items get a black icon and plain text.
        menuItems.forEach {
            val showAsAction = if (it.isAlwaysShow == true) MenuItem.SHOW_AS_ACTION_ALWAYS else MenuItem.SHOW_AS_ACTION_NEVER
            val text = SpannableString(it.text)
            val color: Int = tintColor ?: Color.BLACK
            // getMenuIcon returns null in this class, so icons appear only when a subclass
            // overrides it.
            val drawable = if (it.isAlwaysShow == true) getMenuIcon(it.icon ?: "", color) else getMenuIcon(it.icon ?: "", Color.BLACK)
            if (it.isAlwaysShow == true) text.setSpan(ForegroundColorSpan(color), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val item = menu.add(text)
                    .setShowAsActionFlags(showAsAction)
                    .setIcon(drawable)
                    .setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            // The click hands the item's callback this WebView and the OptionMenu
                            // itself; returning true marks the click as consumed.
                            it.callback?.invoke(findViewById<BridgeWebView>(R.id.webview), it)
                            return true
                        }
                    })
        }
        return super.onCreateOptionsMenu(menu)
    }

    private var menuItems: List<OptionMenu> = listOf()

    /**
     * Receives the item's icon string, or "" when the item has none, and the colour chosen in
     * onCreateOptionsMenu.
     */
    open fun getMenuIcon(char: String, color: Int): Drawable? {
        return null
    }

    companion object {
        const val EXTRA_URL = "WEB_URL_KEY"
        const val EXTRA_COOKIE_URL = "WEB_COOKIE_URL_KEY"
        const val EXTRA_TITLE = "WEB_TITLE_KEY"
        const val EXTRA_CAN_BACK_PRESSED = "WEB_CAN_BACK_PRESSED_KEY"
        const val EXTRA_NEW_KEY = "WEB_NEW_KEY"
        const val EXTRA_FORCE_TITLE = "WEB_FORCE_TITLE"
        const val EXTRA_SHOW_TOOLBAR = "WEB_SHOW_TOOLBAR"

        /**
         * Builds the extras that onCreate reads. A null cookieUrl makes cookies go to webUrl, and
         * webNew is stored as a string, "false" by default.
         */
        @JvmStatic
        fun createBundle(title: String, webUrl: String, canBackPressed: Boolean = true, webNew: String = "false",
                         forceShowTitle: Boolean = false, cookieUrl: String? = null, showToolBar: Boolean = true): Bundle {
            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE, title)
            bundle.putString(EXTRA_URL, webUrl)
            bundle.putString(EXTRA_COOKIE_URL, cookieUrl)
            bundle.putString(EXTRA_NEW_KEY, webNew)
            bundle.putBoolean(EXTRA_FORCE_TITLE, forceShowTitle)
            bundle.putBoolean(EXTRA_CAN_BACK_PRESSED, canBackPressed)
            bundle.putBoolean(EXTRA_SHOW_TOOLBAR, showToolBar)
            return bundle
        }

        /**
         * Request codes that onActivityResult uses to tell the system chooser apart from the image
         * picker.
         */
        private const val REQUEST_FILE_CHOOSER = 45
        private const val REQUEST_PICK_IMAGE = 3
        private const val REQUEST_PERMISSION_PHOTO = 4
    }

    /**
     * With both the storage and camera permissions granted, this opens ImageGridActivity, and
     * "TAKE" carries isOnlyCamera. Otherwise it asks for the permissions with a rationale and
     * answers both callbacks with null right away.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_PHOTO)
    private fun photoPickOrTakeWrapper(maxChooseCount: Int, isTake: Boolean, isOnlyCamera: Boolean = false) {
        val perms = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(this@WebActivity, *perms)) {
            val intent = Intent(this@WebActivity, ImageGridActivity::class.java)
            intent.putExtra("TAKE", isOnlyCamera)
            startActivityForResult(intent, REQUEST_PICK_IMAGE)
        } else {
            EasyPermissions.requestPermissions(this@WebActivity, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
                    REQUEST_PERMISSION_PHOTO, *perms)
            filePathCallback?.onReceiveValue(null)
            filePathsCallback?.onReceiveValue(null)
        }
    }
}
