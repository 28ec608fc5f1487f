/*
 * Runs the AePS screen for balance enquiry, mini statement and cash withdrawal. The user picks a
 * bank from a bottom sheet, enters Aadhaar, mobile and amount, and chooses a fingerprint scanner
 * type. Each action button checks location, then validates the fields, then checks for the RD
 * service, then asks getDeviceInfo for a CaptureResponse; its callback builds the request and
 * posts it through ApiClient. The shared fields aadhaar, mobile, amount, selectedBank and type are
 * filled by isAllFieldsValid and the click handlers before prepareForProcess reads them, so that
 * order must be kept. Responses open MiniStatementActivity, a result dialog, a message, or a
 * logout.
 */
package com.norlevel.agent.aeps

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.aeps.models.AepsRequestModel
import com.norlevel.agent.aeps.models.AepsResp
import com.norlevel.agent.aeps.models.CaptureResponse
import com.norlevel.agent.aeps.models.TwoFARequest
import com.norlevel.agent.models.AepsBankResponse
import com.norlevel.agent.models.BankData
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.utils.*
import com.v2s.r1v2.R
import app.adapters.BankListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.network.ApiClient
import app.config.RechargePrefs

/**
 * onScannerChecked fills selectedRequestCodeForInfo, selectedRequestCodeForCapture and
 * selectedPackageName, which this class does not declare; prepareForProcess reads
 * selectedPackageName back to name the device.
 */
class NewAepsActivity : BaseAepsActivity() {
    private lateinit var aepsBankAdapter: BankListAdapter
    private lateinit var bottomSheetBank: BottomSheetDialog
    /**
     * The adapter is built with this exact list instance, so the list must be changed in place
     * (addAll) rather than replaced, or the sheet will not show the new banks.
     */
    private val bankDataList = mutableListOf<BankData>()
    /**
     * Stays null until a row is tapped, and is reset by clearInputFields after a withdrawal;
     * isAllFieldsValid rejects null, which is what makes the later selectedBank!! in
     * prepareForProcess hold.
     */
    private var selectedBank: BankData? = null
    /**
     * aadhaar, mobile and amount are snapshots taken by isAllFieldsValid on every button press;
     * aadhaar is stored with its display spaces removed.
     */
    private var aadhaar = ""
    private var mobile = ""
    private var amount = ""
    /**
     * Holds the OperationType code of the last started operation (0 before any); prepareForProcess
     * sends it, and the result dialog and its OK handler branch on it.
     */
    private var type = 0
    /**
     * Assigned by registerGpsTracker, onResume and prepareForProcess; isGpsEnabled treats a null
     * tracker as usable.
     */
    private var gpsTracker: GPSTracker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aeps_new)

        setThemeOnToolbar3("AePS Bank", findViewById<ConstraintLayout>(R.id.root))

        setStatusBarTint(this)

        findViewById<AppCompatRadioButton>(R.id.rbMantra).backgroundTintList = getPrimaryColorList()
        findViewById<AppCompatRadioButton>(R.id.rbMorpho).backgroundTintList = getPrimaryColorList()
        findViewById<AppCompatRadioButton>(R.id.rbSecugen).backgroundTintList =
            getPrimaryColorList()
        findViewById<AppCompatRadioButton>(R.id.rbStartek).backgroundTintList =
            getPrimaryColorList()
        findViewById<MaterialButton>(R.id.btnProceed).backgroundTintList = getPrimaryColorList()
        findViewById<MaterialButton>(R.id.tvVerify2FA).backgroundTintList = getPrimaryColorList()
        findViewById<MaterialButton>(R.id.tvVerify2FA).hideView()
        findViewById<AppCompatTextView>(R.id.tvGetBalance).setTextColor(getPrimaryColorList())
        findViewById<AppCompatTextView>(R.id.tvMiniStatement).setTextColor(getPrimaryColorList())

        // The 2FA button is hidden just above, so this listener only fires once something makes
        // the button visible.
        findViewById<MaterialButton>(R.id.tvVerify2FA).setOnClickListener(this::onTwoFAClicked)
        findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener(this::onProceedClicked)
        findViewById<AppCompatTextView>(R.id.tvMiniStatement).setOnClickListener(this::onStatementClicked)
        findViewById<AppCompatTextView>(R.id.tvGetBalance).setOnClickListener(this::onBalanceClicked)
        findViewById<AutoCompleteTextView>(R.id.etBank).setOnClickListener(this::onSelectBankClicked)
        findViewById<RadioGridGroup>(R.id.rgScannerType).setOnCheckedChangeListener(::onScannerChecked)

        findViewById<TextInputLayout>(R.id.tilBank).setInputLayoutColor(
            adjustLightness(
                getPrimaryColor(),
                0.2f
            )
        )
        findViewById<TextInputLayout>(R.id.tilAadhaarNumber).setInputLayoutColor(
            adjustLightness(
                getPrimaryColor(),
                0.2f
            )
        )
        findViewById<TextInputLayout>(R.id.tilMobileNumber).setInputLayoutColor(
            adjustLightness(
                getPrimaryColor(),
                0.2f
            )
        )
        findViewById<TextInputLayout>(R.id.tilAmount).setInputLayoutColor(
            adjustLightness(
                getPrimaryColor(),
                0.2f
            )
        )
        // The Aadhaar field may display spaces; isAllFieldsValid strips them before validating or
        // sending.
        findViewById<TextInputEditText>(R.id.etAadhaarNumber).formatWithSpaces()
        // Non-focusable so a tap fires the click listener (opening the bank sheet) instead of the
        // keyboard; its text is only set from a bank row.
        findViewById<AutoCompleteTextView>(R.id.etBank).apply {
            isFocusable = false
            isClickable = true
        }
        // The sheet and adapter are built once and reused on every show; tapping a row calls
        // onBankItemClicked, which fills etBank and dismisses the sheet.
        bottomSheetBank = BottomSheetDialog(this)
        val sheetBank =
            LayoutInflater.from(this).inflate(R.layout.bottom_sheet, null)
        bottomSheetBank.setContentView(sheetBank)
        aepsBankAdapter = BankListAdapter(bankDataList, this::onBankItemClicked)
        sheetBank.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        sheetBank.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = aepsBankAdapter

        findViewById<TextInputLayout>(R.id.tilBank).setEndIconOnClickListener {
            bottomSheetBank.show()
        }


        // Each watcher clears its field's validation error as soon as the user types something
        // again.
        findViewById<TextInputEditText>(R.id.etAadhaarNumber).addOnTextChanged {
            if (it.isNotEmpty()) findViewById<TextInputLayout>(R.id.tilAadhaarNumber).isErrorEnabled =
                false
        }

        findViewById<TextInputEditText>(R.id.etMobileNumber).addOnTextChanged {
            if (it.isNotEmpty()) findViewById<TextInputLayout>(R.id.tilMobileNumber).isErrorEnabled =
                false
        }

        findViewById<TextInputEditText>(R.id.etAmount).addOnTextChanged {
            if (it.isNotEmpty()) findViewById<TextInputLayout>(R.id.tilAmount).isErrorEnabled = false
        }

        // The bank list is fetched once per onCreate; getLocation either asks for permission or
        // creates the GPS tracker.
        aepsBankList()

        getLocation()

    }

    /**
     * The row's tag is read as an Int index into bankDataList; a tag that is not an Int would
     * throw ClassCastException here.
     */
    private fun onBankItemClicked(v: View) {
        selectedBank = bankDataList[v.tag as Int]
        findViewById<AutoCompleteTextView>(R.id.etBank).setText(selectedBank?.bankName)
        bottomSheetBank.dismiss()
    }

    /**
     * Without a network nothing is requested and the bank sheet stays empty until the activity is
     * recreated.
     */
    private fun aepsBankList() {
        if (isNetworkAvailable(this, true)) {
            // The fetch runs on the io scheduler and results arrive on the main thread; doFinally
            // hides the progress on both success and error, and adding to compositeDisposable
            // keeps the subscription tracked with the activity's others.
            val disposable =
                ApiClient.service.getAepsBanks()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe(
                        this::onBankListResponse,
                        this::onBankListError
                    )


            compositeDisposable.add(disposable)
        }
    }

    private fun onBankListError(e: Throwable) {
        showErrorDialog(e, this)
    }

    /**
     * A false status is ignored silently; because results are appended, a second successful call
     * would list each bank twice.
     */
    private fun onBankListResponse(it: AepsBankResponse) {
        if (it.status) {
            bankDataList.addAll(it.AepsBanks)
            aepsBankAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Mantra and Startek share the Mantra info/capture request codes, and Morpho and Secugen share
     * the Morpho codes, while each keeps its own package name; an unknown id leaves the previous
     * selection unchanged.
     */
    private fun onScannerChecked(group: RadioGridGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rbMantra -> {
                selectedRequestCodeForInfo = InfoRequest.MANTRA.value
                selectedRequestCodeForCapture = CaptureRequest.MANTRA.value
                selectedPackageName = PackageName.MANTRA.value
            }

            R.id.rbMorpho -> {
                selectedRequestCodeForInfo = InfoRequest.MORPHO.value
                selectedRequestCodeForCapture = CaptureRequest.MORPHO.value
                selectedPackageName = PackageName.MORPHO.value
            }

            R.id.rbSecugen -> {
                selectedRequestCodeForInfo = InfoRequest.MORPHO.value
                selectedRequestCodeForCapture = CaptureRequest.MORPHO.value
                selectedPackageName = PackageName.SECUGEN.value
            }

            R.id.rbStartek -> {
                selectedRequestCodeForInfo = InfoRequest.MANTRA.value
                selectedRequestCodeForCapture = CaptureRequest.MANTRA.value
                selectedPackageName = PackageName.STARTEK.value
            }
        }

    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the result of
         * requestLocationPermission.
         */
        private const val REQUEST_LOCATION = 101
    }

    private fun onSelectBankClicked(view: View) {
        bottomSheetBank.show()
    }

    /**
     * Balance validates without the amount checks; if the RD service is not installed nothing more
     * happens here, otherwise getDeviceInfo hands its CaptureResponse to prepareForProcess.
     */
    private fun onBalanceClicked(view: View) {
        if (!isGpsEnabled()) return
        if (isAllFieldsValid(false)) {
            type = OperationType.BALANCE.code
            if (isRdServiceInstalled()) {
                getDeviceInfo { prepareForProcess(it) }
            }
        }
    }

    private fun onStatementClicked(view: View) {
        if (!isGpsEnabled()) return
        if (isAllFieldsValid(false)) {
            type = OperationType.STATEMENT.code
            if (isRdServiceInstalled()) {
                getDeviceInfo { prepareForProcess(it) }
            }
        }
    }

    /**
     * 2FA skips field validation and leaves type unchanged, and its request carries no bank,
     * Aadhaar or amount.
     */
    private fun onTwoFAClicked(view: View) {
        if (!isGpsEnabled()) return
        if (isRdServiceInstalled()) {
            getDeviceInfo { prepareFor2FA(it) }
        }

    }

    /**
     * Only withdrawal runs the amount checks, so only it can be blocked by an empty or
     * out-of-range amount.
     */
    private fun onProceedClicked(view: View) {
        if (!isGpsEnabled()) return
        if (isAllFieldsValid(true)) {
            type = OperationType.WITHDRAW.code
            if (isRdServiceInstalled()) {
                getDeviceInfo { prepareForProcess(it) }
            }
        }
    }

    /**
     * When location is off, both a message and the settings alert are shown and the caller stops.
     */
    private fun isGpsEnabled(): Boolean {
        gpsTracker?.let {
            if (!it.canGetLocation) {
                showDialog(
                    this,
                    "Please enable location from settings and try again"
                )
                showSettingsAlert()
                return false
            }
        }
        return true
    }

    /**
     * Reached only from a getDeviceInfo callback after isAllFieldsValid has passed, so the
     * snapshot fields and selectedBank are current.
     */
    private fun prepareForProcess(captureResponse: CaptureResponse) {
        val request = AepsRequestModel()
        request.captureResponse = captureResponse
        request.aadhaar = aadhaar
        request.mobile = mobile
        // Balance and statement requests carry no amount; 1 is sent instead
        request.amount = if (amount == "") 1 else amount.toInt()
        request.bank = selectedBank!!.iinNo
        // Only the Morpho package reports "Morpho"; Mantra, Secugen and Startek are all sent as
        // "Mantra".
        request.device =
            if (selectedPackageName == PackageName.MORPHO.value) "Morpho" else "Mantra"
        // A fresh tracker is made per request so the coordinates are current; if it cannot get a
        // location the request is dropped after the settings alert.
        gpsTracker = GPSTracker(this)
        if (!isGpsEnabled()) return
        request.latitude = gpsTracker!!.latitude
        request.longitude = gpsTracker!!.longitude
        request.username = RechargePrefs.username
        request.password = RechargePrefs.password
        request.type = type
        processAepsRequest(request)
    }

    /**
     * The domain and security token from RechargePrefs are passed to the call with the request
     * body.
     */
    private fun processAepsRequest(request: AepsRequestModel) {
        if (isNetworkAvailable(this, true)) {
            val disposable =
                ApiClient.service
                    .aepsRequest(
                        request,
                        RechargePrefs.aepsReqDomain,
                        RechargePrefs.securityToken
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe(
                        this::onAepsResponse,
                        this::onAepsError
                    )


            compositeDisposable.add(disposable)
        }
    }

    private fun onAepsError(e: Throwable) {
        showErrorDialog(e, this)
    }

    /**
     * For example, status 1 with statement rows opens MiniStatementActivity with the whole
     * response under "resp", and status 1 with no rows shows the result dialog. Any other status
     * logs out when isAppOut is set, and otherwise shows msg.
     */
    private fun onAepsResponse(it: AepsResp) {
        if (it.status == 1) {
            if (it.arrData.isNotEmpty()) {
                startActivity(
                    Intent(this, MiniStatementActivity::class.java)
                        .putExtra("resp", it)
                )
            } else showDialogOnResponse(it)
        } else if (it.isAppOut) {
            logoutAndClearPreferences()
        } else showDialog(this, it.msg)
    }

    /**
     * Unlike prepareForProcess, this reuses the existing tracker instead of creating a new one,
     * and always sends deviceType 2 whatever scanner is selected.
     */
    private fun prepareFor2FA(captureResponse: CaptureResponse) {
        val request = TwoFARequest()
        request.captureResponse = captureResponse
        request.deviceType = 2
        request.username = RechargePrefs.username
        request.password = RechargePrefs.password
        request.latitude = gpsTracker!!.latitude
        request.longitude = gpsTracker!!.longitude
        processTwoFARequest(request)
    }

    private fun processTwoFARequest(request: TwoFARequest) {
        if (isNetworkAvailable(this, true)) {
            val disposable =
                ApiClient.service
                    .twoFactorAuth(
                        request,
                        RechargePrefs.aepsReqDomain,
                        RechargePrefs.securityToken
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe(
                        this::onTwoFAResponse,
                        this::onTwoFAError
                    )


            compositeDisposable.add(disposable)
        }
    }

    private fun onTwoFAError(e: Throwable) {
        showErrorDialog(e, this)
    }

    /**
     * Apart from the app-out case, the server message is shown as is, whether or not 2FA
     * succeeded.
     */
    private fun onTwoFAResponse(it: BaseResponse) {
        if (it.isAppOut) {
            logoutAndClearPreferences()
        } else showDialog(this, it.msg)
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error is shown at a
     * time; the snapshot fields are updated even when validation fails. Mobile is only checked for
     * being empty.
     */
    private fun isAllFieldsValid(isWithdraw: Boolean): Boolean {
        aadhaar =
            findViewById<TextInputEditText>(R.id.etAadhaarNumber).text.toString().trim()
                .replace(" ", "")
        mobile = findViewById<TextInputEditText>(R.id.etMobileNumber).text.toString().trim()
        amount = findViewById<TextInputEditText>(R.id.etAmount).text.toString().trim()
        if (selectedBank == null) {
            hideKeyboard(this@NewAepsActivity)
            showDialog(this, "Please select bank.")
            return false
        } else if (aadhaar == "") {
            hideKeyboard(this@NewAepsActivity)
            findViewById<TextInputLayout>(R.id.tilAadhaarNumber).error =
                "Please enter Aadhaar number."
            return false
        } else if (isInvalidAadhaar(aadhaar)) {
            hideKeyboard(this@NewAepsActivity)
            findViewById<TextInputLayout>(R.id.tilAadhaarNumber).error =
                "Please enter valid Aadhaar number."
            return false
        } else if (mobile == "") {
            hideKeyboard(this@NewAepsActivity)
            findViewById<TextInputLayout>(R.id.tilMobileNumber).error =
                "Please enter customer mobile number."
            return false
        } else if (isWithdraw) {
            // For withdrawal, for example, 0 gives "Please enter valid amount.", 40 gives the
            // range message, and 50 or 10000 pass because the range is inclusive.
            if (amount == "" || amount.toInt() <= 0) {
                hideKeyboard(this@NewAepsActivity)
                findViewById<TextInputLayout>(R.id.tilAmount).error = "Please enter valid amount."
                return false
            } else if (amount.toInt() !in 50..10000) {
                hideKeyboard(this@NewAepsActivity)
                findViewById<TextInputLayout>(R.id.tilAmount).error =
                    "Please enter valid amount, between 50 to 10000"
                return false
            }
        }
        return true
    }


    /**
     * The permission request is only made when neither permission is granted; either fine or
     * coarse alone is enough to go straight to the tracker.
     */
    private fun getLocation() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestLocationPermission()
        } else {
            registerGpsTracker()
        }
    }

    /**
     * A non-zero result from isGooglePlayServicesAvailable means Play services is not ready; this
     * only warns, and the tracker is kept in both cases.
     */
    private fun registerGpsTracker() {
        gpsTracker = GPSTracker(this@NewAepsActivity)
        if (gpsTracker!!.canGetLocation) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext) != 0) {
                showDialog(
                    this,
                    "Google play services is not installed or of older version on this device. Few features might not work properly. Please install/update Google play services."
                )
            }
        } else {
            showSettingsAlert()
        }
    }

    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            REQUEST_LOCATION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION) {
            // Either fine or coarse location granted is enough, as in getLocation.
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                registerGpsTracker()
            } else {
                showDialog(
                    this@NewAepsActivity,
                    "Location permission is required to perform AEPS operations."
                )
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap; only btnOk closes it through
     * onDialogOkClicked.
     */
    private fun showDialogOnResponse(it: AepsResp) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setCancelable(false)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_aeps_respnse, null)
        dialogBuilder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.tvMessage).text = it.msg
        if (it.status == 1) {
            // Balance hides the withdrawal row; other types show the amount as it reads in
            // etAmount when the dialog opens, not the number sent.
            if (type == OperationType.BALANCE.code) dialogView.findViewById<View>(R.id.lWithdraw).visibility =
                View.GONE
            else dialogView.findViewById<TextView>(R.id.tvAmountWithdraw).text =
                findViewById<TextInputEditText>(R.id.etAmount).text.toString()
            dialogView.findViewById<TextView>(R.id.tvBalance).text = it.balance.toString()
        } else dialogView.findViewById<View>(R.id.lHideViewsOnFail).visibility = View.GONE
        dialogView.findViewById<TextView>(R.id.tvRefNo).text = it.refNo

        val dialogObj = dialogBuilder.create()

        val btnOk = dialogView.findViewById<View>(R.id.btnOk)
        btnOk.setBackgroundColor(getPrimaryColor())

        btnOk.setOnClickListener { view -> onDialogOkClicked(dialogObj, view) }

        dialogObj.show()
    }

    /**
     * Only a withdrawal clears the form; after balance or statement the inputs stay for a
     * follow-up operation.
     */
    fun onDialogOkClicked(dialog: AlertDialog, view: View) {
        if (type == OperationType.WITHDRAW.code) {
            clearInputFields()
        }
        dialog.dismiss()
    }

    /**
     * selectedBank is cleared with the bank text so the next validation demands a new bank choice.
     */
    private fun clearInputFields() {
        findViewById<AutoCompleteTextView>(R.id.etBank).setText("")
        selectedBank = null
        findViewById<TextInputEditText>(R.id.etAadhaarNumber).setText("")
        findViewById<TextInputEditText>(R.id.etMobileNumber).setText("")
        findViewById<TextInputEditText>(R.id.etAmount).setText("")
    }

    /**
     * Not cancellable, so the user must either open settings or leave; Exit finishes the activity.
     */
    private fun showSettingsAlert() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Turn on Location")
        alertDialog.setMessage("This service needs your location information. Please enable the location permission from settings and try again.")
        alertDialog.setPositiveButton(
            "Settings"
        ) { dialog, _ -> onSettingsDialogPositive(dialog) }
        alertDialog.setNegativeButton(
            "Exit"
        ) { _, _ -> onSettingsDialogNegative() }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun onSettingsDialogNegative() {
        finish()
    }

    /**
     * After the user returns from settings, onResume builds a new tracker, so the next
     * isGpsEnabled check sees the new location state.
     */
    private fun onSettingsDialogPositive(dialog: DialogInterface) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(intent)
        dialog.cancel()
    }

    /**
     * The code is what prepareForProcess sends as request.type and what the dialog logic compares
     * against.
     */
    enum class OperationType(val code: Int) {
        BALANCE(1),
        WITHDRAW(2),
        STATEMENT(3);
    }

    override fun onDestroy() {
        // Stops location updates only on the tracker held now; trackers it replaced earlier are
        // not touched here.
        gpsTracker!!.stopUsingGPS()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home menu item closes the screen; other items go to the superclass.
            R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // A new tracker on every resume picks up location settings changed while the activity was
        // in the background.
        gpsTracker = GPSTracker(this)
    }
}
