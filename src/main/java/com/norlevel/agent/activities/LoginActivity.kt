/*
 * Runs the sign-in screen. It collects a username, password and role, and the role is picked from
 * a bottom sheet listing ROLE_FILTERS without its first entry. The start-up code asks for location
 * permission, and once it is granted, location updates flow to LocationUpdateCallback.
 * performLogin sends the credentials with the device ID, accountType and domain on an io thread
 * and delivers the outcome on the main thread through LoginResultHandler roles 0 to 2. Permission
 * results go to the location client first and fall back to the base activity only when it returns
 * null.
 */
package com.norlevel.agent.activities

import app.adapters.KeyValueAdapter
import android.content.res.ColorStateList
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.utils.ROLE_FILTERS
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import app.config.RechargePrefs
import app.listeners2.ClickDispatcher
import io.reactivex.internal.functions.Functions
import app.listeners.AuthProgressConsumer
import app.listeners.BottomSheetShowListener
import app.listeners.LocationUpdateCallback
import app.listeners.LoginClickHandler
import listeners.LoginResultHandler
import location.LocationClient
import locationconfig.LocationRequestConfig
import locationimpl.DefaultLocationClient
import app.network.ApiClient
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class LoginActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setThemeOnToolbar2("Signin", findViewById<ConstraintLayout>(R.id.root))
        setStatusBarTint(this)
        findViewById<TextInputLayout>(R.id.tilUser).setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        findViewById<TextInputLayout>(R.id.tilPass).setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        findViewById<TextInputLayout>(R.id.tilRole).setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        findViewById<FloatingActionButton>(R.id.fabLogin).backgroundTintList =
            ColorStateList.valueOf(getPrimaryColor().adjustLightness(0.2f))
        findViewById<MaterialButton>(R.id.btnForgot).backgroundTintList = ColorStateList.valueOf(getPrimaryColor().adjustLightness(0.2f))
        findViewById<MaterialButton>(R.id.btnSignup).backgroundTintList = ColorStateList.valueOf(getPrimaryColor().adjustLightness(0.2f))
        findViewById<FloatingActionButton>(R.id.fabLogin).setOnClickListener(LoginClickHandler(this, 0))
        findViewById<MaterialButton>(R.id.btnForgot).setOnClickListener(LoginClickHandler(this, 1))
        findViewById<MaterialButton>(R.id.btnSignup).setOnClickListener(LoginClickHandler(this, 2))
        // The role field never takes focus, so no keyboard opens for it; because it stays
        // clickable, taps still reach its click listener.
        findViewById<AutoCompleteTextView>(R.id.etRole).isFocusable = false
        findViewById<AutoCompleteTextView>(R.id.etRole).isClickable = true
        val bottomSheetDialog = BottomSheetDialog(this)
        val view: View = layoutInflater.inflate(R.layout.bottom_sheet, null)
        bottomSheetDialog.setContentView(view)
        // drop(1) leaves out the first role filter. The resulting mutable copy is shared by the
        // adapter and ClickDispatcher, so both see the same entries.
        val filters = ROLE_FILTERS.drop(1).toMutableList()
        val adapter =
            KeyValueAdapter(filters, ClickDispatcher(filters, this, bottomSheetDialog))
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager =
            LinearLayoutManager(this)
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter
        findViewById<AutoCompleteTextView>(R.id.etRole).setOnClickListener(BottomSheetShowListener(bottomSheetDialog, 24))
        findViewById<TextInputLayout>(R.id.tilRole).setEndIconOnClickListener(
            BottomSheetShowListener(bottomSheetDialog, 25)
        )
        findViewById<TextInputEditText>(R.id.etUser).addOnTextChanged {
            if (it.isNotEmpty()) findViewById<TextInputLayout>(R.id.tilUser).isErrorEnabled = false
        }
        findViewById<TextInputEditText>(R.id.etPass).addOnTextChanged {
            if (it.isNotEmpty()) findViewById<TextInputLayout>(R.id.tilPass).isErrorEnabled = false
        }
        findViewById<AutoCompleteTextView>(R.id.etRole).addOnTextChanged {
            if (it.isNotEmpty()) findViewById<TextInputLayout>(R.id.tilRole).isErrorEnabled = false
        }
        // If the permission is granted, the onPermissionGranted override below starts the location
        // updates.
        checkPermissionForLocation()
    }

    /**
     * performLogin sends these values as they stand and does not check them.
     */
    var username = ""
    var password = ""
    var role = ""
    /**
     * Created together with the activity, and used both to request updates and to interpret
     * permission results.
     */
    val permissionHelper: LocationClient = DefaultLocationClient()
    var anchorView: View? = null

    /** The OTP dialog's view, while the OTP step is open. */
    lateinit var view: View
    /**
     * Starts as a no-op, so calling it before anything is assigned does nothing.
     */
    var dismissAction: () -> Unit = {}
    /**
     * Empty until the first performLogin, which fills it with ANDROID_ID and reuses it on later
     * attempts.
     */
    var deviceId = ""
    var accountType = 0

    override fun onPermissionGranted() {
        super.onPermissionGranted()
        permissionHelper.requestLocationUpdates(
            this, LocationRequestConfig(),
            LocationUpdateCallback(this)
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The location client handles the result first. A null return means it did not claim the
        // result, and only then does the base activity handle it.
        if (permissionHelper.onRequestPermissionsResult(
                requestCode, permissions,
                grantResults
            ) == null
        ) super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun performLogin(check: Boolean) {
        // When offline, nothing is sent and no handler runs.
        if (isNetworkAvailable(this, true)) {
            if (deviceId.isEmpty()) deviceId =
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            val request = ApiClient.service.login(username, password, role, deviceId, accountType,
                RechargePrefs.domain)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(AuthProgressConsumer(check, this))
                .doOnTerminate(LoginResultHandler(this, 0))
            // The observer is built explicitly so that the same object both receives the result
            // and serves as the Disposable held by compositeDisposable. For a successful response,
            // role 1 runs on each item, then the doOnTerminate role 0 runs before completion. For
            // a failure, role 0 runs first and then role 2.
            val observer = LambdaObserver(
                LoginResultHandler(this, 1),
                LoginResultHandler(this, 2),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
            // The observer is added to compositeDisposable only after subscribing, so a result can
            // already be on its way when it is registered.
            request.subscribe(observer)
            compositeDisposable.add(observer)
        }
    }
}
