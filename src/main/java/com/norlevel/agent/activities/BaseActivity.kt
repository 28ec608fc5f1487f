/*
 * Base screen for the app's activities: it locks each screen to portrait, owns the disposables
 * that are cleared when a screen finishes, and runs the location, call and storage permission
 * flows. Each check reads a status from a lazily built PermissionRequest. It then calls
 * onPermissionGranted or shows a rationale dialog whose OK button requests the permission again.
 * The system's answer comes back through onRequestPermissionsResult, which sends it to the same
 * request object by request code. Subclasses also get helpers for themed toolbars, the progress
 * overlay, error and logout dialogs, and an update-install result check.
 */
package com.norlevel.agent.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.RechargePrefs
import app.listeners.ActivityClickListener
import app.listeners.ActivityResultHandler
import app.listeners.DialogActionListener
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.backgroundColor
import com.norlevel.agent.utils.backgroundTextColorList
import com.norlevel.agent.utils.getFileUri
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.loadImageWithDefaults
import com.norlevel.agent.utils.logoutAndClearPreferences
import com.norlevel.agent.utils.primaryColor
import com.norlevel.agent.utils.showView
import com.norlevel.agent.utils.showErrorDialog
import com.norlevel.agent.utils.textColorList
import com.v2s.r1v2.R
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import permissions.PermissionRequest
import io.reactivex.disposables.CompositeDisposable
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat

open class BaseActivity : AppCompatActivity() {
    private var activityLauncher: ActivityResultHandler<Intent, ActivityResult>? = null
    private val activityScope = CoroutineScope(Dispatchers.Main)

    /**
     * Created in onCreate, so subclasses may add to it only after calling super.onCreate; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var compositeDisposable: CompositeDisposable

    /**
     * While true, dispatchTouchEvent swallows every touch before any view sees it.
     */
    private var touchDisable = false

    /**
     * These codes tie each request to its result branch in onRequestPermissionsResult and
     * onActivityResult, so each must stay distinct.
     */
    private var RC_PERMISSION_LOCATION: Int = 204
    private var RC_PERMISSION_CALL: Int = 205
    private var RC_PERMISSION_STORAGE: Int = 206
    private var REQUEST_INSTALL_UPDATE: Int = 1006

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Intent and ActivityResult types pair with the StartActivityForResult contract passed
        // here.
        activityLauncher = ActivityResultHandler(this, ActivityResultContracts.StartActivityForResult(), null)

        compositeDisposable = CompositeDisposable()
        // Every subclass inherits portrait orientation once it calls super.onCreate.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Built once on first use, so the check and the later result handling share one request object
     * and request code.
     */
    private val permissionLocation by lazy {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        require(permissions.isNotEmpty()) { "Require one or more permission!" }
        PermissionRequest(
            RC_PERMISSION_LOCATION,
            true, true,
            permissions,
            null
        )
    }

    private val permissionCall by lazy {
        val permissions = arrayOf(Manifest.permission.CALL_PHONE)
        require(permissions.isNotEmpty()) { "Require one or more permission!" }
        PermissionRequest(
            RC_PERMISSION_CALL,
            true, true,
            permissions,
            null
        )
    }

    private val permissionStorage by lazy {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        require(permissions.isNotEmpty()) { "Require one or more permission!" }
        PermissionRequest(
            RC_PERMISSION_STORAGE, true, true,
            permissions,
            null
        )
    }

    /**
     * One hook serves all three permissions and is not told which one was granted, so an override
     * must track what it asked for.
     */
    open fun onPermissionGranted() {}

    /**
     * OK requests the permission again for the first true flag, checked in the order location,
     * call, storage; with no flag set, as for the settings messages, OK only closes the dialog.
     */
    private fun alert(
        @StringRes message: Int,
        location: Boolean = false,
        call: Boolean = false,
        storage: Boolean = false
    ) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                when {
                    location -> permissionLocation.request(this)
                    call -> permissionCall.request(this)
                    storage -> permissionStorage.request(this)
                }
                dialog.dismiss()
            }
            .show()
    }

    /**
     * The dialog has only a negative button, with closeDialogAction run through
     * DialogActionListener.
     */
    fun alertDialog(
        msg: String,
        closeDialogAction: () -> Unit = {},
        negativeText: String = "Close"
    ) {
        AlertDialog.Builder(this)
            .setMessage(msg)
            .setNegativeButton(negativeText, DialogActionListener(closeDialogAction, 0))
            .show()
    }

    /**
     * Puts the action last so callers can pass it as a trailing lambda; it forwards with the
     * arguments reordered.
     */
    fun alertDialog(msg: String, negativeText: String = "Close", closeDialogAction: () -> Unit) =
        alertDialog(msg, closeDialogAction, negativeText)

    /**
     * Status values other than 0 and 1 take no action here.
     */
    fun checkPermissionForStorage() {
        val r = permissionStorage.checkStatus(this)

        // 0: granted
        if (r.status == 0) {
            this.onPermissionGranted()
        }
        // 1: rationale has to be shown before asking again
        if (r.status == 1) {
            this.alert(R.string.msg_permission_storage, storage = true)
        }
    }

    /**
     * Callers may pass their own rationale text; the storage and call checks always use fixed
     * messages.
     */
    fun checkPermissionForLocation(
        @StringRes message: Int = R.string.msg_permission_location
    ) {
        val r = permissionLocation.checkStatus(this)
        if (r.status == 0) {
            this.onPermissionGranted()
        }
        if (r.status == 1) {
            this.alert(message, location = true)
        }
    }

    fun checkPermissionForCall() {
        val r = permissionCall.checkStatus(this)
        if (r.status == 0) {
            this.onPermissionGranted()
        }
        if (r.status == 1) {
            this.alert(R.string.msg_permission_call, call = true)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // result status 0: granted, 2: denied, user has to change it in the settings
        when (requestCode) {
            RC_PERMISSION_LOCATION -> {
                val r = permissionLocation.handleResult(this, requestCode, grantResults)
                if (r.status == 0) {
                    this.onPermissionGranted()
                }
                if (r.status == 2) {
                    this.alert(R.string.msg_permission_setting_location)
                }
            }

            RC_PERMISSION_CALL -> {
                val r = permissionCall.handleResult(this, requestCode, grantResults)
                if (r.status == 0) {
                    this.onPermissionGranted()
                }
                if (r.status == 2) {
                    this.alert(R.string.msg_permission_setting_call)
                }
            }

            RC_PERMISSION_STORAGE -> {
                val r = permissionStorage.handleResult(this, requestCode, grantResults)
                if (r.status == 0) {
                    this.onPermissionGranted()
                }
                if (r.status == 2) {
                    this.alert(R.string.msg_permission_setting_storage)
                }
            }

        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Short-circuits: when touches are disabled, it returns true without calling super, so the
        // event counts as consumed.
        return touchDisable || super.dispatchTouchEvent(ev)
    }

    private fun openNewVersion() {
        val intent = Intent(Intent.ACTION_VIEW)
        // The MIME type makes the system open its package installer, and the read-URI flag lets
        // that installer open the file behind the URI.
        intent.setDataAndType(getFileUri("RechargeAppB2B.apk"), "application/vnd.android.package-archive")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_INSTALL_UPDATE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result but RESULT_OK, cancel included, is treated as a failed install; super still
        // runs afterward so other result handlers receive it.
        if (requestCode == REQUEST_INSTALL_UPDATE && resultCode != Activity.RESULT_OK) {
            alertDialog("It seems a new update was downloaded but could not be installed on the phone. Please check your download folder and try to install it manually.")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The layout must contain ivBack1, tvTitle1 and toolbar1, or dereferencing the lookup fails.
     * Title takes a string resource id or a String; any other type leaves the text unchanged.
     */
    fun setThemeOnToolbar1(title: Any) {
        val ivBack1 = findViewById<AppCompatImageView>(R.id.ivBack1)
        val tvTitle1 = findViewById<AppCompatTextView>(R.id.tvTitle1)
        val toolbar1 = findViewById<ConstraintLayout>(R.id.toolbar1)
        ivBack1.imageTintList = backgroundTextColorList
        ivBack1.setOnClickListener(ActivityClickListener(this, 2))
        tvTitle1.setTextColor(backgroundTextColorList)

        if (title is Int) {
            tvTitle1.text = getString(title)
        } else if (title is String) {
            tvTitle1.text = title
        }

        toolbar1.setBackgroundColor(primaryColor)
    }

    /**
     * Unlike toolbar 1, this variant uses textColorList for its tints, shows the stored logo and
     * colors the given root rather than a toolbar view.
     */
    fun setThemeOnToolbar2(title: String, root: ConstraintLayout) {
        val ivBack2 = findViewById<AppCompatImageView>(R.id.ivBack2)
        val tvTitle2 = findViewById<AppCompatTextView>(R.id.tvTitle2)
        val ivLogo2 = findViewById<AppCompatImageView>(R.id.ivLogo2)
        ivBack2.imageTintList = textColorList
        ivBack2.setOnClickListener(ActivityClickListener(this, 0))
        tvTitle2.setTextColor(textColorList)
        tvTitle2.text = title

        val value = RechargePrefs.logo
        ivLogo2.loadImageWithDefaults(value)

        root.setBackgroundColor(backgroundColor)
    }

    /**
     * Same as setThemeOnToolbar2 except for the back button's listener code and view ids.
     */
    fun setThemeOnToolbar3(title: String, root: ConstraintLayout) {
        val ivBack3 = findViewById<AppCompatImageView>(R.id.ivBack3)
        val tvTitle3 = findViewById<AppCompatTextView>(R.id.tvTitle3)
        val ivLogo3 = findViewById<AppCompatImageView>(R.id.ivLogo3)
        ivBack3.imageTintList = textColorList
        ivBack3.setOnClickListener(ActivityClickListener(this, 1))
        tvTitle3.setTextColor(textColorList)
        tvTitle3.text = title

        val value = RechargePrefs.logo
        ivLogo3.loadImageWithDefaults(value)

        root.setBackgroundColor(backgroundColor)
    }


    fun showLogoutDialog(isLoggedOut: Boolean) {
        // False does nothing, so callers can pass a session flag without checking it first.
        if (isLoggedOut) {
            AlertDialog.Builder(this)
                .setTitle("Login Key Expired")
                .setMessage("Duplicate Login!!\nSame credentials has been used to login another phone. Please login again to resume.")
                .setCancelable(false)
                .setNegativeButton("Login Again") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    logoutAndClearPreferences()
                }
                .show()
        }
    }

    fun showProgress() {

        val progressbar = findViewById<ProgressBar>(R.id.progressBar)

        // Body color when set, black otherwise
        val spinnerColor = if (RechargePrefs.bodyColor.isNotEmpty()) {
            val baseColor = Color.parseColor(RechargePrefs.bodyColor)
            baseColor.adjustLightness(0.30f)
        } else {
            ContextCompat.getColor(this, R.color.colorBlack)
        }

        // The safe call and the null check below let screens without a spinner or overlay call
        // this without crashing.
        progressbar?.indeterminateTintList = ColorStateList.valueOf(spinnerColor)

        val progress = findViewById<FrameLayout>(R.id.progress)
        if (progress != null) {
            progress.showView()
        }
    }

    fun closeProgress() = hideProgress()

    /**
     * JvmStatic exposes these as static methods for Java-side callers; the view argument is
     * accepted but not read.
     */
    companion object {
        // The toolbars' back buttons: each closes its screen.
        @JvmStatic
        fun finishFromToolbar1(activity: BaseActivity, view: View) = activity.finish()

        @JvmStatic
        fun finishFromToolbar2(activity: BaseActivity, view: View) = activity.finish()

        @JvmStatic
        fun finishFromToolbar3(activity: BaseActivity, view: View) = activity.finish()

        /** A dialog button: closes the dialog, then runs the action. */
        @JvmStatic
        fun runCloseAction(action: Function0<*>, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            action.invoke()
        }
    }

    open fun showError(throwable: Throwable) {
        // Hides the overlay first so it does not stay visible under the error dialog.
        hideProgress()
        throwable.showErrorDialog(this)
    }

    fun hideProgress() {

        val progress = findViewById<FrameLayout>(R.id.progress)
        if (progress != null) {
            progress.hideView()
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs only when the activity is finishing or being recreated, not on every stop, and is
        // skipped when the disposables are already disposed.
        if (isFinishing || isChangingConfigurations)
            if (!compositeDisposable.isDisposed) {
                compositeDisposable.dispose()
            }
    }

    open fun showDialog(context: Context?, msg: String) {
        // The dialog is built on the given context, not this activity, and a null context throws
        // NullPointerException.
        AlertDialog.Builder(context!!)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok, { d, a -> d.dismiss() })
            .setIcon(R.drawable.ic_icon)
            .show()
    }

}
