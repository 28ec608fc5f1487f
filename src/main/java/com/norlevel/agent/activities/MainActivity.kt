/*
 * Runs the main dashboard screen. It sets up a navigation drawer filled with the user's details
 * from RechargePrefs and tints the header, toolbar and root with the primary colour. It requests
 * banners and app configuration once in onCreate, and the balance on every onResume. Each request
 * runs on the io scheduler, is delivered on the main thread, shows progress while active, and is
 * added to compositeDisposable. Results go to DashboardCallback or DmtResponseConsumer objects
 * built from this activity and integer codes, and the public fields are left for such outside code
 * to read or fill. The news bottom sheet and adsTimer are kept in fields so onDestroy can dismiss
 * and cancel them.
 */
package com.norlevel.agent.activities

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import java.util.Timer
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.norlevel.agent.models.Banners
import com.norlevel.agent.models.Config
import com.norlevel.agent.models.Dmt
import com.norlevel.agent.utils.ROLE_FILTERS
import com.norlevel.agent.utils.getBackgroundTextColorList
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.loadImageWithDefaults
import com.norlevel.agent.utils.setStatusBarTint
import app.config.RechargePrefs
import app.network.ApiClient
import app.listeners.DashboardCallback
import app.listeners.DmtResponseConsumer
import app.listeners.MainMenuClickListener
import app.listeners.MainCancelListener
import com.v2s.r1v2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds only the sheet from the latest showNewsSheet call, because each call replaces the
     * reference. onDestroy dismisses whichever sheet is held at that time.
     */
    var bottomSheet: BottomSheetDialog? = null
    @JvmField
    var banners = ArrayList<Banners>()
    @JvmField
    var config = Config()
    /**
     * Stays null unless outside code assigns it. Because onDestroy uses a safe call, a null timer
     * is simply skipped.
     */
    @JvmField
    var adsTimer: Timer? = null

    /**
     * Declared val, so the list reference is fixed while its contents can still change.
     */
    @JvmField
    val selectedItems = ArrayList<String>()

    /**
     * Created once with code 0 when the activity is constructed, and it keeps a reference to this
     * activity.
     */
    @JvmField
    val clickListener = MainMenuClickListener(this, 0)

    // Dismisses the logout dialog while it is shown
    var dismissAction: () -> Unit = {}

    /**
     * Returns true for every item, known or unknown, and every path ends by closing the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.nav_change_password -> startActivity(Intent(this, ChangePasswordActivity::class.java))

            R.id.nav_help -> startActivity(Intent(this, HelpActivity::class.java))

            // Builds a new confirmation dialog each time logout is picked. The Yes and Cancel
            // buttons get listeners with codes 2 and 3.
            R.id.nav_logout -> {
                val builder = AlertDialog.Builder(this)
                val view = View.inflate(this, R.layout.dialog_logout, null)
                builder.setView(view)
                view.findViewById<MaterialButton>(R.id.btnYes).setOnClickListener(MainMenuClickListener(this, 2))
                view.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener(MainMenuClickListener(this, 3))

                // Because the dialog is not cancelable, back press and outside taps do nothing,
                // and only the two buttons can end it.
                builder.setCancelable(false)
                val dialog = builder.create()
                // The transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                if (dialog.window != null) {
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog.show()
                // Set after show(), so dismissAction always targets the most recently shown logout
                // dialog, and a later logout overwrites it.
                dismissAction = { dialog.dismiss() }
            }
        }

        // For logout this runs after the dialog is already shown, so the drawer closes behind it.
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Requests the balance using the stored credentials, the "json" format, the domain and the
     * security token. When isNetworkAvailable returns false, nothing is sent. The success consumer
     * and the error consumer are DashboardCallback with codes 2 and 3. Progress shows on subscribe
     * and hides in doFinally, on both success and error.
     */
    fun fetchConfig() {
        if (isNetworkAvailable(this, true)) {
            // Adding the subscription to compositeDisposable keeps it with the activity's other
            // subscriptions instead of leaving it unreferenced.
            compositeDisposable.add(
                ApiClient.service.getBalance(
                    RechargePrefs.username,
                    RechargePrefs.password,
                    "json",
                    RechargePrefs.domain,
                    RechargePrefs.securityToken
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe(DashboardCallback(this, 2), DashboardCallback(this, 3))
            )
        }
    }

    /**
     * Only type 1 selects gateway one, with DmtResponseConsumer(this, 1, 0). Any other value,
     * including 0 or negative numbers, selects gateway two, with codes 2 and 1. On either gateway,
     * an error shows its message in alertDialog, or an empty string when the message is null.
     */
    fun fetchByType(type: Int) {
        if (type == 1) {
            if (isNetworkAvailable(this, true)) {
                compositeDisposable.add(
                    ApiClient.service.invokeImpsGatewayOne(
                        RechargePrefs.username,
                        RechargePrefs.password,
                        "json",
                        RechargePrefs.domain,
                        RechargePrefs.securityToken
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { showProgress() }
                        .doFinally { hideProgress() }
                        .subscribe(
                            DmtResponseConsumer(this, 1, 0),
                            { error -> alertDialog(error.message ?: "") {} }
                        )
                )
            }
        } else {
            // This is the branch for every type other than 1, with the same network check and
            // progress handling as gateway one.
            if (isNetworkAvailable(this, true)) {
                compositeDisposable.add(
                    ApiClient.service.invokeImpsGatewayTwo(
                        RechargePrefs.username,
                        RechargePrefs.password,
                        "json",
                        RechargePrefs.domain,
                        RechargePrefs.securityToken
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { showProgress() }
                        .doFinally { hideProgress() }
                        .subscribe(
                            DmtResponseConsumer(this, 2, 1),
                            { error -> alertDialog(error.message ?: "") {} }
                        )
                )
            }
        }
    }

    /**
     * A status of exactly 1 opens WebActivity with the "url" and "title" extras. Any other status
     * shows dmt.msg, and when msg is null nothing visible happens.
     */
    fun openLink(dmt: Dmt, title: String) {
        if (dmt.status == 1) {
            val url = dmt.url
            startActivity(
                Intent(this, WebActivity::class.java).putExtra(
                    "url",
                    url
                ).putExtra("title", title)
            )
        } else {
            val msg = dmt.msg
            if (msg != null) alertDialog(msg) {}
        }
    }

    /**
     * Builds a fresh BottomSheetDialog on every call. By default, webContent is "", which hides
     * the WebView, and finishOnCancel is false.
     */
    fun showNewsSheet(
        heading: String,
        newsText: String,
        webContent: String = "",
        finishOnCancel: Boolean = false
    ) {
        bottomSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottom_sheet_company_news, null)

        view.findViewById<AppCompatTextView>(R.id.tvHeading).text = heading
        // Colours the heading with the primary colour list, the same one used for tvRights.
        view.findViewById<AppCompatTextView>(R.id.tvHeading).setTextColor(getPrimaryColorList())
        // Non-empty text is parsed as HTML. API 24 and above use compact mode, and older versions
        // use the deprecated single-argument call. An empty string hides tvNews completely.
        if (newsText.isNotEmpty()) {
            view.findViewById<AppCompatTextView>(R.id.tvNews).text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(newsText, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(newsText)
                }
            // ScrollingMovementMethod lets long news text scroll inside the TextView itself.
            view.findViewById<AppCompatTextView>(R.id.tvNews).movementMethod =
                ScrollingMovementMethod()
        } else
            view.findViewById<AppCompatTextView>(R.id.tvNews).hideView()

        // Non-empty content is loaded as raw HTML with loadData in UTF-8, and an empty string
        // hides the WebView.
        if (webContent.isNotEmpty())
            view.findViewById<WebView>(R.id.webView).loadData(webContent, "text/html", "UTF-8")
        else
            view.findViewById<WebView>(R.id.webView).hideView()

        // The view must be set as content before show(), or the sheet opens empty.
        bottomSheet?.setContentView(view)
        bottomSheet?.show()

        // Runs on back press, outside tap or swipe-down, not on dismiss(): cancelling an alert
        // sheet (finishOnCancel) opens the company news after it.
        bottomSheet?.setOnCancelListener(MainCancelListener(finishOnCancel, this))
    }


    /**
     * setContentView must run first, because every findViewById below depends on the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)

        // The toggle links the drawer to the toolbar's navigation icon, and syncState then matches
        // the icon to the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawerLayout),
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        toggle.syncState()

        findViewById<NavigationView>(R.id.navView).setNavigationItemSelectedListener(this)

        // Header fields are looked up through header view 0, not through the activity layout.
        val headerView = findViewById<NavigationView>(R.id.navView).getHeaderView(0)
        // getString defaults to "" and ?: "" covers a null result, so each header field shows an
        // empty value when the key is missing.
        headerView.findViewById<AppCompatTextView>(R.id.tvName).text =
            RechargePrefs.sharedPreferences.getString("NAME", "") ?: ""

        headerView.findViewById<AppCompatTextView>(R.id.tvMemberId).text = getString(
            R.string.member_id,
            RechargePrefs.sharedPreferences.getString("MEMBER_ID", "") ?: ""
        )

        // single requires exactly one ROLE_FILTERS entry whose value equals RechargePrefs.role.
        // With zero or several matches it throws, and onCreate fails.
        headerView.findViewById<AppCompatTextView>(R.id.tvRole).text = getString(
            R.string.role,
            ROLE_FILTERS.single { filter -> filter.value == RechargePrefs.role }.text
        )

        headerView.findViewById<AppCompatTextView>(R.id.tvMobile).text = getString(
            R.string.mobile,
            RechargePrefs.sharedPreferences.getString("MOBILE", "") ?: ""
        )

        // tvRights is found through the NavigationView rather than the header view.
        findViewById<NavigationView>(R.id.navView).findViewById<TextView>(R.id.tvRights).text =
            getString(
                R.string.services_by,
                RechargePrefs.sharedPreferences.getString("COMPANY", "") ?: ""
            )

        headerView.setBackgroundColor(getPrimaryColor())
        headerView.findViewById<AppCompatTextView>(R.id.tvName)
            .setTextColor(getBackgroundTextColorList())
        headerView.findViewById<AppCompatTextView>(R.id.tvMemberId)
            .setTextColor(getBackgroundTextColorList())
        headerView.findViewById<AppCompatTextView>(R.id.tvRole)
            .setTextColor(getBackgroundTextColorList())
        headerView.findViewById<AppCompatTextView>(R.id.tvMobile)
            .setTextColor(getBackgroundTextColorList())
        findViewById<NavigationView>(R.id.navView).findViewById<TextView>(R.id.tvRights)
            .setTextColor(getPrimaryColorList())

        setStatusBarTint(this)
        toolbar.setBackgroundColor(getPrimaryColor())
        findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(getPrimaryColor())
        findViewById<AppCompatImageView>(R.id.ivLogo).loadImageWithDefaults(RechargePrefs.logo)
        // The balance text starts from 0.0f. Nothing else in this class sets tvBalance.
        findViewById<AppCompatTextView>(R.id.tvBalance).text = getString(R.string.balance, "0.00".toFloat())
        // Tapping the balance uses the listener with code 1.
        findViewById<AppCompatTextView>(R.id.tvBalance).setOnClickListener(MainMenuClickListener(this, 1))


        // Banners and configuration each check the network separately and report to
        // DashboardCallback with codes 23/24 and 6/7 respectively. With onResume's balance call,
        // startup sends up to three requests.
        if (isNetworkAvailable(this, true)) {
            compositeDisposable.add(
                ApiClient.service.getBanners(RechargePrefs.domain, RechargePrefs.securityToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe(DashboardCallback(this, 23), DashboardCallback(this, 24))
            )
        }

        if (isNetworkAvailable(this, true)) {
            compositeDisposable.add(
                ApiClient.service.getAppConfiguration(RechargePrefs.domain, RechargePrefs.securityToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe(DashboardCallback(this, 6), DashboardCallback(this, 7))
            )
        }

    }

    /**
     * Dismissing the sheet keeps its window from outliving the activity. Cancelling the timer
     * stops any scheduled tasks, and both calls are skipped when the field is null.
     */
    override fun onDestroy() {
        super.onDestroy()
        bottomSheet?.dismiss()
        adsTimer?.cancel()
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onPermissionGranted() {
        super.onPermissionGranted()
    }

    /**
     * Runs on every return to the screen, including right after onCreate, so the balance is
     * re-requested each time.
     */
    override fun onResume() {
        super.onResume()
        fetchConfig()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
