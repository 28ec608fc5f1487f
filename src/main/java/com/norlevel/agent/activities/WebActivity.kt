/*
 * Shows the page named by the intent's "url" extra in a WebView, sending an access_tkn header,
 * with a progress bar and a toolbar title that reads "Loading..." until a page finishes and then
 * shows the "title" extra. ViewClient is attached only when the network check passes. It tracks
 * page start and finish, flushes cookies, sends upi: links to an outside app through ACTION_VIEW
 * and loads every other link in the same WebView. ChromeClient turns JavaScript alert, confirm and
 * prompt calls into native dialogs that complete the page's JsResult, and feeds load progress to
 * the bar. onPromptDismiss holds a way to close the prompt dialog that is showing.
 */
package com.norlevel.agent.activities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import app.listeners2.ActionClickListener
import app.listeners2.ClickDispatcher
import app.config.RechargePrefs
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showTwoButtonDialog
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.activity_web.*
import kotlinx.android.synthetic.main.dialog_prompt.view.*

class WebActivity : BaseActivity() {
    // Set from the "url" extra in onCreate, or an empty string when the extra is missing.
    lateinit var url: String
    private lateinit var title: String
    // Sent only with the first loadUrl in onCreate; links loaded later through view.loadUrl(url)
    // go out without these headers.
    val extraHeaders = hashMapOf<String, String>()
    private lateinit var cookieManager: CookieManager
    // A no-op until onJsPrompt replaces it; each new prompt overwrites it, so it can only dismiss
    // the most recent prompt dialog.
    var onPromptDismiss: () -> Unit = {}
    // Back walks the WebView's history first and closes the activity only when there is no earlier
    // page.
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        setThemeOnToolbar1(title)
        // The toolbar's back icon is replaced with a close icon.
        findViewById<AppCompatImageView>(R.id.ivBack1).setImageResource(R.drawable.ic_baseline_close_24)
        tvTitle1.text = "Loading..."
        // The bar is tinted with the primary colour passed through adjustLightness with 0.3.
        progressBar.progressTintList =
            ColorStateList.valueOf(adjustLightness(getPrimaryColor(), 0.3F))
        // Third-party cookies are accepted for this WebView only, and the store is flushed after
        // every finished page.
        cookieManager = CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(webView, true)
        }
        setStatusBarTint(this)
        // The token is read once here, so a token that changes while the activity is open is not
        // picked up.
        extraHeaders["access_tkn"] = RechargePrefs.securityToken
        webView.apply {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            isClickable = true;
            isFocusableInTouchMode = true
            scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            settings.apply {
                allowContentAccess = true
                @Suppress("DEPRECATION")
                allowFileAccess = true
                @Suppress("DEPRECATION")
                allowUniversalAccessFromFileURLs = false
                javaScriptEnabled = true
                // No cache is used, so every load, back navigation included, goes to the network.
                cacheMode = WebSettings.LOAD_NO_CACHE
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
                allowFileAccess = true
                domStorageEnabled = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                useWideViewPort
                databaseEnabled = true
                saveFormData = true
                savePassword = true
                setEnableSmoothTransition(true)
                setRenderPriority(WebSettings.RenderPriority.HIGH)
            }
            webChromeClient = ChromeClient()
        }
        // When the check fails, no client is attached and nothing is loaded, so the title keeps
        // reading "Loading...".
        if (isNetworkAvailable(this, true)) {
            webView.webViewClient = ViewClient(progressBar)
            webView.loadUrl(url, extraHeaders)
        }
    }

    // Constructing the client shows the bar and the loading title at once, before the first
    // onPageStarted arrives.
    inner class ViewClient(private val progressBar: ProgressBar) :
        WebViewClient() {
        init {
            progressBar.showView()
            tvTitle1.text = "Loading..."
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            cookieManager.flush()
            progressBar.hideView()
            // The activity's title field is named explicitly, because the bare name title would
            // not refer to this field inside the inner class.
            tvTitle1.text = this@WebActivity.title
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.showView()
            tvTitle1.text = "Loading..."
        }

        /**
         * The String overload handles navigation on older platforms, and the WebResourceRequest
         * overload below handles it on API 21 and later. Both always return true, so the WebView
         * never loads a link by itself. A non-upi link is reloaded through loadUrl instead, and a
         * upi: link either opens an outside activity or, when startActivity throws, shows an alert
         * whose callback finishes this activity.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("upi:")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(url) // pass the URL string to URI parameter directly
                    })
                    return true
                } catch (e: Exception) {    //application is not installed if it reaches here
                    e.printStackTrace()
                    alertDialog("No Upi App installed", { finish() })
                }
            } else {
                view.loadUrl(url)
            }
            return true
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            if (request.url.toString().startsWith("upi:")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(request.url.toString()) // pass the URL string to URI parameter directly
                    })
                    return true
                } catch (e: Exception) {    //application is not installed if it reaches here
                    e.printStackTrace()
                    alertDialog("No Upi App installed", { finish() })
                }
            } else {
                view.loadUrl(request.url.toString())
            }
            return true
        }
    }

    inner class ChromeClient : WebChromeClient() {

        /**
         * Returning true tells the WebView the app handles the alert. The page waits until OK
         * calls confirm.
         */
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            message?.let {
                alertDialog(message, { result?.confirm() }, "OK")
            }
            return true
        }

        /**
         * OK maps to confirm and CANCEL maps to cancel, so the page's confirm() call gets true or
         * false.
         */
        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            message?.let {
                showTwoButtonDialog(
                    this@WebActivity,
                    content = message,
                    onSubmit = { result?.confirm() },
                    onCancel = { result?.cancel() },
                    negativeBtnText = "CANCEL", positiveBtnText = "OK",
                    title = ""
                )
            }
            return true
        }

        /**
         * The dialog cannot be cancelled, so it closes only through its buttons or
         * onPromptDismiss. The JsPromptResult goes to the submit listener together with the
         * inflated view.
         */
        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            AlertDialog.Builder(this@WebActivity).apply {
                val dialogView = View.inflate(this@WebActivity, R.layout.dialog_prompt, null)
                setView(dialogView)
                // The input layout is tinted with the primary colour lightened by 0.20, a lighter
                // shade than the progress bar's 0.3.
                dialogView.tilInput.setInputLayoutColor(adjustLightness(getPrimaryColor(), 0.20F))
                with(dialogView) {
                    tvHeading.text = message
                    etInput.setText(defaultValue)
                    btnSubmit.setOnClickListener(
                        ClickDispatcher(
                            this@WebActivity,
                            dialogView,
                            result
                        )
                    )
                    btnClose.setOnClickListener(ActionClickListener(this@WebActivity))
                }
                setCancelable(false)
                with(create()) {
                    show()
                    // onPromptDismiss is set only after show, so calling it dismisses the dialog
                    // that is now on screen.
                    onPromptDismiss = { dismiss() }
                }
            }
            return true
        }


        /**
         * The WebView reports progress from 0 to 100, which matches the bar's default maximum.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            progressBar.progress = progress
            super.onProgressChanged(view, progress)
        }
    }

}
