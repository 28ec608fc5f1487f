/*
 * Collects and submits an agent's manual KYC for AEPS. On start it asks the server for the current
 * KYC status, fetches a side message to show as an HTML dialog, and requests location permission
 * so that one location fix can be stored. A status with isKYC 0 shows the application form, and
 * any other value shows the status card, whose retry button asks again with type "1". The Proceed
 * button runs isValidData, which copies every field into the class properties and checks them in
 * order; only then does aepsUserKyc send them as multipart parts along with the two picked images.
 * Image picks arrive in onActivityResult under request codes 101 and 102 and stay in uriAadhaar
 * and uriPan until submission.
 */
package com.norlevel.agent.aeps

import imagepicker.ImagePickerActivity
import imagepicker.ImagePickerBuilder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.norlevel.agent.activities.BaseActivity
import com.norlevel.agent.aeps.models.UserPassword
import com.norlevel.agent.models.KycStatus
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.formatWithSpaces
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideKeyboard
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.isInvalidAadhaar
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showAlertDialog
import com.norlevel.agent.utils.showErrorDialog
import com.norlevel.agent.utils.showSnackbar
import com.norlevel.agent.utils.showView
import com.norlevel.agent.utils.toPlainTextRequestBody
import com.norlevel.agent.utils.toRequestBodyFile
import com.v2s.r1v2.R
import app.network.ApiClient
import app.config.RechargePrefs
import java.util.regex.Pattern
import location.LocationClient
import locationconfig.LocationRequestConfig
import locationimpl.DefaultLocationClient
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Holds form state across input callbacks, validation and upload. The String fields are filled
 * only by isValidData, so they stay empty until Proceed is pressed.
 */
class AepsManualKycActivity : BaseActivity() {

	/**
	 * Updates start from onPermissionGranted and stop after the first non-null fix.
	 */
	private val locationClient: LocationClient = DefaultLocationClient()

	/**
	 * Set only in the checkKyc success callback. updateUI and setViewsOnKycFail read it, so they
	 * must run after a successful response, or the lateinit access throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var kycStatus: KycStatus

	/**
	 * Copied from the edit texts by isValidData just before validation, then reused by aepsUserKyc
	 * as request parts.
	 */
	private var fullName: String = ""
	private var mobile: String = ""
	private var address: String = ""
	private var pin: String = ""
	private var aadhaar: String = ""
	private var pan: String = ""

	/**
	 * Stays null until a fix arrives, and isValidData refuses submission while it is null.
	 */
	private var locn: Location? = null

	/**
	 * Content URIs of the picked images, set in onActivityResult. Both must be non-null before
	 * aepsUserKyc dereferences them with !!.
	 */
	private var uriAadhaar: Uri? = null
	private var uriPan: Uri? = null

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_aeps_manual_kyc)
		setThemeOnToolbar3(getString(R.string.complete_your_kyc), findViewById(R.id.root))
		setStatusBarTint(this)

		// Each input layout is tinted with the primary colour lightened by 0.20.
		setInputLayoutColor(findViewById(R.id.tilFullName), getPrimaryColor().adjustLightness(0.20f))
		setInputLayoutColor(findViewById(R.id.tilMobile), getPrimaryColor().adjustLightness(0.20f))
		setInputLayoutColor(findViewById(R.id.tilPin), getPrimaryColor().adjustLightness(0.20f))
		setInputLayoutColor(findViewById(R.id.tilFullAddress), getPrimaryColor().adjustLightness(0.20f))
		setInputLayoutColor(findViewById(R.id.tilAadhaar), getPrimaryColor().adjustLightness(0.20f))
		setInputLayoutColor(findViewById(R.id.tilPan), getPrimaryColor().adjustLightness(0.20f))

		findViewById<MaterialButton>(R.id.btnSampleAadhaar).backgroundTintList = getPrimaryColorList()
		findViewById<MaterialButton>(R.id.btnSelectAadhaar).backgroundTintList = getPrimaryColorList()

		findViewById<MaterialButton>(R.id.btnSamplePan).backgroundTintList = getPrimaryColorList()
		findViewById<MaterialButton>(R.id.btnSelectPan).backgroundTintList = getPrimaryColorList()

		findViewById<MaterialButton>(R.id.btnProceed).backgroundTintList = getPrimaryColorList()
		findViewById<MaterialButton>(R.id.btnRetry).backgroundTintList = getPrimaryColorList()

		// Each watcher turns the layout's error off once its field has text, so an error set by
		// isValidData goes away as soon as the user types. Emptying the field again does not turn
		// the error back on.
		findViewById<TextInputEditText>(R.id.etFullName).addOnTextChanged {
			if (it.isNotEmpty()) {
				findViewById<TextInputLayout>(R.id.tilFullName).isErrorEnabled = false
			}
		}

		findViewById<TextInputEditText>(R.id.etMobile).addOnTextChanged {
			if (it.isNotEmpty()) {
				findViewById<TextInputLayout>(R.id.tilMobile).isErrorEnabled = false
			}
		}

		findViewById<TextInputEditText>(R.id.etPin).addOnTextChanged {
			if (it.isNotEmpty()) {
				findViewById<TextInputLayout>(R.id.tilPin).isErrorEnabled = false
			}
		}

		findViewById<TextInputEditText>(R.id.etFullAddress).addOnTextChanged {
			if (it.isNotEmpty()) {
				findViewById<TextInputLayout>(R.id.tilFullAddress).isErrorEnabled = false
			}
		}

		findViewById<TextInputEditText>(R.id.etAadhaar).addOnTextChanged {
			if (it.isNotEmpty()) {
				findViewById<TextInputLayout>(R.id.tilAadhaar).isErrorEnabled = false
			}
		}

		findViewById<TextInputEditText>(R.id.etPan).addOnTextChanged {
			if (it.isNotEmpty()) {
				findViewById<TextInputLayout>(R.id.tilPan).isErrorEnabled = false
			}
		}

		// Because this field gets the spacing formatter, isValidData strips spaces from it before
		// checking.
		findViewById<TextInputEditText>(R.id.etAadhaar).formatWithSpaces()

		// The first status check sends an empty type, while retry sends "1". These two calls and
		// the permission request start together, and both network calls show and hide the same
		// progress indicator.
		aepsCheckKyc("")

		aepsUserKycMsg()

		checkPermissionForLocation(R.string.location_required)
	}

	/**
	 * The permission lint is suppressed because this is reached only from onPermissionGranted.
	 */
	@SuppressLint("MissingPermission")
	private fun startLocationRequest() {
		locationClient.requestLocationUpdates(this, LocationRequestConfig()) {
			locn = it
			// stopLocationUpdates is called only once a non-null fix arrives; a null result leaves
			// locn null.
			if (locn != null) {
				locationClient.stopLocationUpdates()
			}
		}
	}

	/**
	 * Location updates begin only after the base class reports that permission was granted.
	 */
	override fun onPermissionGranted() {
		super.onPermissionGranted()
		startLocationRequest()
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray
	) {
		// A null result means locationClient did not handle this request code, so it is passed on
		// to the base class.
		when (locationClient.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
			null -> {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults)
			}
			else -> {}
		}
	}

	/**
	 * Sends the stored credentials with the given type. The request runs on the IO scheduler, the
	 * result is handled on the main thread, and the subscription is added to compositeDisposable.
	 * If isNetworkAvailable returns false, no request is made and the screen keeps its current
	 * state.
	 */
	private fun aepsCheckKyc(type: String) {
		if (isNetworkAvailable(this, true)) {
			val apiService = ApiClient.service
			compositeDisposable.add(
				apiService.checkKyc(
					type,
					RechargePrefs.username,
					RechargePrefs.password,
					RechargePrefs.aepsReqDomain,
					RechargePrefs.securityToken
				)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSubscribe { showProgress() }
					.doFinally { hideProgress() }
					.subscribe(
						{
							kycStatus = it
							updateUI()
						},
						{ showErrorDialog(it, this) }
					)
			)
		}
	}

	/**
	 * An isKYC of 0 shows the form with mobile and PAN prefilled from the server. Both fields are
	 * made non-focusable so the user cannot retype them. Every other value, 3 included, shows the
	 * status card.
	 */
	private fun updateUI() {
		if (kycStatus.isKYC == 0) {
			showKycApplicationForm()
			findViewById<TextInputEditText>(R.id.etMobile).setText(kycStatus.mobile)
			findViewById<TextInputEditText>(R.id.etPan).setText(kycStatus.pancard)
			findViewById<TextInputEditText>(R.id.etMobile).isFocusable = false
			findViewById<TextInputEditText>(R.id.etMobile).isClickable = true
			findViewById<TextInputEditText>(R.id.etPan).isFocusable = false
			findViewById<TextInputEditText>(R.id.etPan).isClickable = true
		} else {
			setViewsOnKycFail()
		}
	}

	/**
	 * Called only from Proceed after isValidData returned true. That check guarantees locn,
	 * uriAadhaar and uriPan are non-null, so the coordinates go out as real numbers rather than
	 * "null" and the !! operators do not throw. Two of the plain-text parts are sent empty.
	 */
	private fun aepsUserKyc() {

		if (isNetworkAvailable(this, true)) {
			val apiService = ApiClient.service
			compositeDisposable.add(
				apiService.submitKyc(
					fullName.toPlainTextRequestBody(),
					mobile.toPlainTextRequestBody(),
					pin.toPlainTextRequestBody(),
					address.toPlainTextRequestBody(),
					aadhaar.toPlainTextRequestBody(),
					pan.toPlainTextRequestBody(),
					locn?.latitude.toString().toPlainTextRequestBody(),
					locn?.longitude.toString().toPlainTextRequestBody(),
					uriAadhaar!!.toRequestBodyFile(this, "aadhaar"),
					uriPan!!.toRequestBodyFile(this, "pan"),
					"".toPlainTextRequestBody(),
					"".toPlainTextRequestBody(),
					RechargePrefs.username.toPlainTextRequestBody(),
					RechargePrefs.password.toPlainTextRequestBody(),
					RechargePrefs.aepsReqDomain,
					RechargePrefs.securityToken
				)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSubscribe { showProgress() }
					.doFinally { hideProgress() }
					.subscribe(
						{
							// A non-null result shows its msg, and the activity finishes from the
							// dialog callback. A null result shows nothing and leaves the screen
							// open.
							it?.let { result ->
								alertDialog(result.msg) {
									finish()
								}
							}
						},
						{ showErrorDialog(it, this) }
					)
			)
		}
	}

	/**
	 * An empty msg shows no dialog. Otherwise the text is wrapped in a div and parsed as HTML: API
	 * 24 and above use FROM_HTML_MODE_COMPACT, and older versions use the one-argument overload.
	 */
	private fun aepsUserKycMsg() {
		if (isNetworkAvailable(this, true)) {
			val apiService = ApiClient.service
			compositeDisposable.add(
				apiService.getEkycSideMsg(
					UserPassword(),
					RechargePrefs.aepsReqDomain,
					RechargePrefs.securityToken
				)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSubscribe { showProgress() }
					.doFinally { hideProgress() }
					.subscribe(
						{
							if (it.msg.isNotEmpty()) {
								val s = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
									Html.fromHtml("<div>" + it.msg + "</div>", Html.FROM_HTML_MODE_COMPACT)
								} else {
									Html.fromHtml("<div>" + it.msg + "</div>")
								}
								showAlertDialog(s)
							}
						},
						{
							showErrorDialog(it, this)
						}
					)
			)
		}
	}

	/**
	 * Checks run in a fixed order: network, name, mobile, pin, address, Aadhaar number, Aadhaar
	 * file, PAN, PAN file, then location. The method returns at the first failure, so only one
	 * problem is flagged per press.
	 */
	private fun isValidData(): Boolean {
		hideKeyboard(this)
		fullName = findViewById<TextInputEditText>(R.id.etFullName).text.toString()
		mobile = findViewById<TextInputEditText>(R.id.etMobile).text.toString()
		pin = findViewById<TextInputEditText>(R.id.etPin).text.toString()
		address = findViewById<TextInputEditText>(R.id.etFullAddress).text.toString()
		aadhaar = findViewById<TextInputEditText>(R.id.etAadhaar).text.toString().replace(" ", "")
		pan = findViewById<TextInputEditText>(R.id.etPan).text.toString()

		// The network check comes after the fields are read, so the properties are updated even
		// when offline.
		if (!isNetworkAvailable(this, true)) {
			return false
		}

		if (fullName.isEmpty()) {
			findViewById<TextInputLayout>(R.id.tilFullName).error = "Please enter valid name"
			return false
		}

		if (mobile.isEmpty()) {
			findViewById<TextInputLayout>(R.id.tilMobile).error = "Please enter mobile number"
			return false
		}

		// The first character is read as a digit, and a non-digit gives null, treated as 0. For
		// example, "5987654321" gives 5, which is below 6 and rejected; "x987654321" gives 0 and
		// is also rejected; "9876543210" passes.
		if ((mobile[0].toString().toIntOrNull() ?: 0) < 6) {
			findViewById<TextInputLayout>(R.id.tilMobile).error = "Number should start with 6, 7, 8 or 9"
			return false
		}

		// Fewer than 10 characters is rejected; this check does
		// not reject longer input.
		if (mobile.length < 10) {
			findViewById<TextInputLayout>(R.id.tilMobile).error = "Please enter valid mobile number"
			return false
		}

		// The pin must be exactly six characters, so "56001" fails. Digits are not checked here.
		if (pin.isEmpty() || pin.length != 6) {
			findViewById<TextInputLayout>(R.id.tilPin).error = "Please enter valid Pin Code"
			return false
		}

		// The address needs at least 10 characters.
		if (address.isEmpty() || address.length < 10) {
			findViewById<TextInputLayout>(R.id.tilFullAddress).error = "Please enter valid address"
			return false
		}

		if (aadhaar.isEmpty() || isInvalidAadhaar(aadhaar)) {
			findViewById<TextInputLayout>(R.id.tilAadhaar).error = "Please enter valid Aadhaar number"
			return false
		}

		// File problems are shown by turning the file label red and bold rather than by a layout
		// error.
		if (uriAadhaar == null || uriAadhaar.toString().isEmpty()) {
			findViewById<MaterialTextView>(R.id.tvAadhaarFile).text = "Select Aadhaar File"
			findViewById<MaterialTextView>(R.id.tvAadhaarFile).setTypeface(findViewById<MaterialTextView>(R.id.tvAadhaarFile).typeface, Typeface.BOLD)
			findViewById<MaterialTextView>(R.id.tvAadhaarFile).setTextColor(ContextCompat.getColor(this, R.color.colorRed))
			return false
		}

		// The PAN must match five uppercase letters, four digits and one uppercase letter, for
		// example ABCDE1234F. No case conversion is applied, so "abcde1234f" fails.
		if (pan.isEmpty() || !Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}").matcher(pan).matches()) {
			findViewById<TextInputLayout>(R.id.tilPan).error = "Please enter valid PAN number"
			return false
		}

		if (uriPan == null || uriPan.toString().isEmpty()) {
			findViewById<MaterialTextView>(R.id.tvPanFile).text = "Select Pan File"
			findViewById<MaterialTextView>(R.id.tvPanFile).setTypeface(findViewById<MaterialTextView>(R.id.tvPanFile).typeface, Typeface.BOLD)
			findViewById<MaterialTextView>(R.id.tvPanFile).setTextColor(ContextCompat.getColor(this, R.color.colorRed))
			return false
		}

		// Location is checked last, so the settings prompt appears only after every other check
		// passes.
		if (locn == null) {
			showSettingsAlert()
			return false
		}

		return true
	}

	/**
	 * Request codes 101 and 102 come from the Aadhaar and PAN pickers set up in
	 * showKycApplicationForm. Each success stores the returned URI and turns that label
	 * primary-coloured and bold.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == Activity.RESULT_OK) {
			when (requestCode) {
				101 -> {
					uriAadhaar = data?.data!!
					findViewById<MaterialTextView>(R.id.tvAadhaarFile).text = "Aadhaar Selected"
					findViewById<MaterialTextView>(R.id.tvAadhaarFile).setTextColor(getPrimaryColorList())
					findViewById<MaterialTextView>(R.id.tvAadhaarFile).setTypeface(findViewById<MaterialTextView>(R.id.tvAadhaarFile).typeface, Typeface.BOLD)
				}
				102 -> {
					uriPan = data?.data!!
					findViewById<MaterialTextView>(R.id.tvPanFile).text = "PAN Selected"
					findViewById<MaterialTextView>(R.id.tvPanFile).setTextColor(getPrimaryColorList())
					findViewById<MaterialTextView>(R.id.tvPanFile).setTypeface(findViewById<MaterialTextView>(R.id.tvPanFile).typeface, Typeface.BOLD)
				}
			}
		} else if (resultCode == ImagePickerActivity.RESULT_ERROR) {
			// The picker's error text is read from the "extra.error" extra, with a fallback. Any
			// other non-OK code, cancellation included, shows "Task Cancelled".
			findViewById<ConstraintLayout>(R.id.root).showSnackbar(data?.getStringExtra("extra.error") ?: "Unknown Error!")
		} else {
			findViewById<ConstraintLayout>(R.id.root).showSnackbar("Task Cancelled")
		}
	}

	/**
	 * Shows the form and hides the status card. The click listeners are attached each time this
	 * runs.
	 */
	private fun showKycApplicationForm() {
		findViewById<MaterialCardView>(R.id.cvKycForm).showView()
		findViewById<MaterialCardView>(R.id.cvKycFail).hideView()

		findViewById<MaterialButton>(R.id.btnSampleAadhaar).setOnClickListener {
			startSampleActivity("Aadhaar Sample", "http://samples.example/other/app/kyc/Sample_Aadhar.jpg")
		}

		findViewById<MaterialButton>(R.id.btnSelectAadhaar).setOnClickListener {
			// Pick the Aadhaar image, the result comes back with request code 101
			ImagePickerBuilder(this).run {
				// Both pickers compress to at most 1024 KB and 1080 by 1080 pixels and write into
				// the app-specific pictures directory.
				compress = true
				setMaxSizeKb(1024)
				maxWidth = 1080
				maxHeight = 1080
				setOutputDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!)
				start(101)
			}
		}

		findViewById<MaterialButton>(R.id.btnSamplePan).setOnClickListener {
			startSampleActivity("Pan Sample", "http://samples.example/other/app/kyc/Sample_PAN.jpg")
		}

		findViewById<MaterialButton>(R.id.btnSelectPan).setOnClickListener {
			// Pick the PAN image, the result comes back with request code 102
			ImagePickerBuilder(this).run {
				compress = true
				setMaxSizeKb(1024)
				maxWidth = 1080
				maxHeight = 1080
				setOutputDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!)
				start(102)
			}
		}

		// The upload starts only when every validation check passes.
		findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener {
			if (isValidData()) {
				aepsUserKyc()
			}
		}
	}

	/**
	 * Fills the status card from kycStatus. It also writes mobile and PAN into the hidden form
	 * fields.
	 */
	private fun setViewsOnKycFail() {
		findViewById<MaterialCardView>(R.id.cvKycForm).hideView()
		findViewById<MaterialCardView>(R.id.cvKycFail).showView()
		findViewById<TextInputEditText>(R.id.etMobile).setText(kycStatus.mobile)
		findViewById<TextInputEditText>(R.id.etPan).setText(kycStatus.pancard)
		findViewById<AppCompatTextView>(R.id.tvMsg).text = kycStatus.msg
		findViewById<AppCompatTextView>(R.id.tvRetailer).text = kycStatus.retailer
		findViewById<AppCompatTextView>(R.id.tvPan).text = kycStatus.pancard
		findViewById<AppCompatTextView>(R.id.tvMobile).text = kycStatus.mobile
		findViewById<AppCompatTextView>(R.id.tvAlert).text = kycStatus.alert
		val btnRetry = findViewById<MaterialButton>(R.id.btnRetry)
		// Retry is visible only when status is 1 and isKYC is 3. For example, status 1 with isKYC
		// 2 hides it.
		if (kycStatus.status == 1 && kycStatus.isKYC == 3) {
			btnRetry.showView()
		} else {
			btnRetry.hideView()
		}
		// Retry repeats the status query with type "1". The response goes through updateUI again,
		// so an isKYC of 0 switches to the form.
		findViewById<MaterialButton>(R.id.btnRetry).setOnClickListener {
			aepsCheckKyc("1")
		}
	}

	private fun showNews(text: String, calltoAction: Boolean = false) {
		val newsSheet = BottomSheetDialog(this)
		val newsBSheet = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.layoutNews))
		findViewById<LinearLayout>(R.id.layoutNews).findViewById<AppCompatTextView>(R.id.tvNews).text = text
		findViewById<LinearLayout>(R.id.layoutNews).findViewById<AppCompatTextView>(R.id.tvNews).movementMethod = ScrollingMovementMethod()
		newsSheet.show()
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose. Settings opens the system location
	 * source settings and leaves this activity open; Exit finishes it.
	 */
	private fun showSettingsAlert() {
		AlertDialog.Builder(this).run {
			setTitle("Turn on Location")
			setMessage("This service needs your location information. Please enable the location permission from settings and try again.")
			setPositiveButton("Settings") { dialog, _ ->
				startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
				dialog.dismiss()
			}
			setNegativeButton("Exit") { dialog, _ ->
				finish()
				dialog.dismiss()
			}
			setCancelable(false)
			show()
		}
	}

	/**
	 * Passes the title and image address to SampleActivity as extras.
	 */
	private fun startSampleActivity(title: String, link: String) {
		val intent = Intent(this, SampleActivity::class.java)
		intent.putExtra(SampleActivity.TITLE, title)
		intent.putExtra(SampleActivity.URL, link)
		startActivity(intent)
	}
}
