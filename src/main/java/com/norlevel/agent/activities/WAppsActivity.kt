/*
 * Hosts a web app inside a WebView, opening it with the stored account credentials sent as request
 * headers, and hands "upi:" payment links to an external app. onCreate sets up cookies, fills the
 * header map, configures the WebView and loads the page only when the network is available.
 * UpiWebViewClient drives the progress overlay and link routing, JsDialogChromeClient turns page
 * alert, confirm and prompt calls into native dialogs, and JsBridge lets page scripts close or
 * reload the screen. The header map and cookie manager must be filled before loadWebApp runs.
 */
package com.norlevel.agent.activities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showTwoButtonDialog
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import app.listeners.ActivityRunnable
import app.listeners2.ActionClickListener
import app.listeners2.ClickDispatcher
import app.config.RechargePrefs

class WAppsActivity : BaseActivity() {


    /**
     * The map goes in as extra HTTP headers, which WebView attaches only to this one request, so
     * later navigations carry the session through cookies instead.
     */
    fun loadWebApp() =
        findViewById<WebView>(R.id.webView).loadUrl(RechargePrefs.sharedPreferences.getString("WEB_APPS_URL", "") ?: "", authParams)

    /**
     * Assigned in onCreate before any client exists, so onPageFinished can flush it.
     */
    private lateinit var cookieManager: CookieManager
    /**
     * Holds the username, password and access_tkn entries; it stays empty until onCreate fills it.
     */
    private val authParams : MutableMap<String, String> =
        HashMap()

    private inner class UpiWebViewClient : WebViewClient() {

        // Shows the overlay as soon as the client is built, which covers the gap before the first
        // onPageStarted.
        init {
            val loadingProgress: FrameLayout = findViewById(R.id.progress)
            loadingProgress.showView()
        }

        // String form of the callback, kept with the same logic as the request form below so that
        // both callback paths route links the same way.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var isOverriden = false
            return if (url.startsWith("upi:")) {
                try {
                    // For a "upi:" link, startActivity throws if no installed app handles the
                    // intent; the catch shows a dialog and closes the screen when it is dismissed.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    isOverriden = true
                    isOverriden
                } catch (e: Exception) {
                    e.printStackTrace()
                    alertDialog("No Upi App installed", {
                        finish()
                    })
                    isOverriden
                }
            } else {
                // Any other URL is reloaded in this same view, so links never leave the app.
                view.loadUrl(url)
                isOverriden
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            var isOverriden = false
            return if (request.url.toString().startsWith("upi:")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(request.url.toString())
                    startActivity(intent)
                    isOverriden = true
                    isOverriden
                } catch (e: Exception) {
                    e.printStackTrace()
                    alertDialog("No Upi App installed", {
                        finish()
                    })
                    isOverriden
                }
            } else {
                view.loadUrl(request.url.toString())
                isOverriden
            }
        }


        // Flushing writes the page's new cookies to storage, so the session survives if the
        // process dies.
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            cookieManager.flush()
            val loadingProgress: FrameLayout = findViewById(R.id.progress)
            loadingProgress.hideView()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            val loadingProgress: FrameLayout = findViewById(R.id.progress)
            loadingProgress.showView()
        }

    }

    /**
     * Walks back through the page history first and leaves the screen only when there is none.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack())
            findViewById<WebView>(R.id.webView).goBack()
        else
            super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wapps)
        cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are set per WebView, so the view must already be inflated here.
        cookieManager.setAcceptThirdPartyCookies(this@WAppsActivity.findViewById(R.id.webView), true)

        setStatusBarTint(this)

        // Filled before the WebView is configured, because loadWebApp reads this map.
        authParams["username"] = RechargePrefs.username
        authParams["password"] = RechargePrefs.password
        authParams["access_tkn"] =  RechargePrefs.securityToken


            this@WAppsActivity.findViewById<WebView>(R.id.webView).apply {


                this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                this.isClickable = true
                this.isFocusableInTouchMode = true
                this.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY

                // Enable access to assets and other sources
                this.settings.allowContentAccess = true
                this.settings.allowFileAccess = true
                this.settings.allowUniversalAccessFromFileURLs = false

                // Enable JavaScript
                this.settings.javaScriptEnabled = true

                // Every load goes to the network, so the app always gets fresh content.
                this.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                this.settings.setSupportZoom(false)
                this.settings.builtInZoomControls = false
                this.settings.displayZoomControls = false

                this.settings.loadWithOverviewMode = true
                this.settings.useWideViewPort = true
                this.settings.allowFileAccess = true
                // Lets page scripts use localStorage and sessionStorage.
                this.settings.domStorageEnabled = true


                this.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                this.settings.useWideViewPort

                // Storage Access
                this.settings.databaseEnabled = true
                this.settings.saveFormData = true
                this.settings.savePassword = true

                // More Settings
                this.settings.setEnableSmoothTransition(true)
                this.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

                // Registered before any load so page scripts see window.android from the first
                // page.
                this.addJavascriptInterface(JsBridge(), "android")

                this.webChromeClient = JsDialogChromeClient()

                // When offline, neither the client nor the page is set, so the view stays blank.
                if (isNetworkAvailable(this@WAppsActivity, true)) {
                    // The client is set before loading so the first navigation goes through its
                    // progress and link handling.
                    this.webViewClient = UpiWebViewClient()
                    loadWebApp()
                }
            }
    }


    /**
     * Methods here are called from page JavaScript on a WebView background thread, not the main
     * thread.
     */
    private inner class JsBridge {

        @JavascriptInterface
        fun back() {
            finish()
        }

        @JavascriptInterface
        fun reload() {
            // Posted to the UI thread because activity work must not run on the bridge thread.
            runOnUiThread(ActivityRunnable(this@WAppsActivity))
        }
    }

    /**
     * Starts as a no-op. onJsPrompt replaces it with a closure that closes its dialog, so only the
     * newest prompt can be closed through it.
     */
    var dismissAction: (() -> Unit) = {}

    private inner class JsDialogChromeClient : WebChromeClient() {

        /**
         * Returning true tells WebView the app shows the dialog itself, and page script waits
         * until result is confirmed or cancelled.
         */
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: android.webkit.JsResult?
        ): Boolean {
            return if (message != null) {
                this@WAppsActivity.alertDialog(message, {
                    result?.confirm()
                }, "OK")
                true
            } else {
                true
            }
        }

        /**
         * OK confirms, so confirm() returns true in the page. CANCEL cancels, so it returns false.
         */
        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: android.webkit.JsResult?
        ): Boolean {
            message?.let {
                showTwoButtonDialog(
                    this@WAppsActivity, message, {
                        result?.confirm()
                    },
                    {
                        result?.cancel()
                    }, "", "OK",
                    "CANCEL"
                )
            }
            return true
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            // Builds a custom prompt from dialog_prompt rather than the default WebView prompt.
            val alertDialog = AlertDialog.Builder(this@WAppsActivity)
            val view = View.inflate(this@WAppsActivity, R.layout.dialog_prompt, null)
            alertDialog.setView(view)

            view.findViewById<TextInputLayout>(R.id.tilInput)
                .setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
            val heading: AppCompatTextView = view.findViewById(R.id.tvHeading)
            heading.text = message
            val etInput: TextInputEditText = view.findViewById(R.id.etInput)
            etInput.setText(defaultValue)
            val submit: MaterialButton = view.findViewById(R.id.btnSubmit)
            // The submit handler gets the dialog view and the JsPromptResult, so it can read the
            // typed text and answer the page.
            submit.setOnClickListener(ClickDispatcher(this@WAppsActivity, view, result))
            val close: MaterialButton = view.findViewById(R.id.btnClose)
            close.setOnClickListener(ActionClickListener(this@WAppsActivity))

            // Back press and outside taps can't close the dialog, leaving the two buttons as the
            // only way out.
            alertDialog.setCancelable(false)
            val dialog = alertDialog.create()
            dialog.show()
            dismissAction = {
                dialog.dismiss()
            }
            return true
        }


    }


}
