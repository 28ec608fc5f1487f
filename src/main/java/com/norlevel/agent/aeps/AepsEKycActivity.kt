/*
 * Runs the AEPS eKYC flow for a chosen fingerprint scanner: a radio group picks the scanner,
 * Proceed asks the base activity for device info, and the resulting CaptureResponse is sent to the
 * server to generate an OTP. On success, a non-cancelable OTP dialog collects the code and submits
 * it for validation, and the validation alert's action finishes the activity. The selected request
 * codes and package name are set by the scanner listener and read when each request is built. The
 * `view` field holds the dialog layout from dialogOtp, so the submit and close handlers only work
 * after that dialog has been shown.
 */
package com.norlevel.agent.aeps

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.aeps.models.CaptureResponse
import com.norlevel.agent.aeps.models.EKycOtpValidate
import com.norlevel.agent.aeps.models.EKycRequest
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.EKycStatus
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showErrorDialog
import com.norlevel.agent.utils.showView
import app.network.ApiClient
import app.config.RechargePrefs
import com.v2s.r1v2.R
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class AepsEKycActivity : BaseAepsActivity() {

    //region View
    private lateinit var view: View
    //endregion View

    //region Bundle
    private lateinit var kycStatus: EKycStatus
    //endregion Bundle

    //region Others
    private lateinit var otpDialog: AlertDialog
    /**
     * Starts as a no-op; dialogOtp replaces it with a dismiss of the OTP dialog, and the dialog's
     * Close button invokes it.
     */
    private var closeDialogAction: () -> Unit = {}
    //endregion Others

    //region Override Functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aeps_ekyc)
        setThemeOnToolbar3(getString(R.string.complete_your_ekyc), findViewById(R.id.root))
        setStatusBarTint(this)

        // The status is read only when the intent carries it under the class name; without that
        // extra, tvMessage keeps its layout text.
        if (intent.hasExtra(EKycStatus::class.java.name)) {
            kycStatus = intent.getSerializableExtra(EKycStatus::class.java.name) as EKycStatus
            findViewById<AppCompatTextView>(R.id.tvMessage).text = kycStatus.textHeader
        }

        findViewById<MaterialRadioButton>(R.id.rbMantra).backgroundTintList = getPrimaryColorList()
        findViewById<MaterialRadioButton>(R.id.rbMorpho).backgroundTintList = getPrimaryColorList()
        findViewById<MaterialRadioButton>(R.id.rbSecugen).backgroundTintList = getPrimaryColorList()
        findViewById<MaterialRadioButton>(R.id.rbStartek).backgroundTintList = getPrimaryColorList()
        findViewById<MaterialButton>(R.id.btnProceed).backgroundTintList = getPrimaryColorList()

        // Each selection change rewrites the three selection fields in the base activity, which
        // later calls read.
        findViewById<RadioGroup>(R.id.rgScannerType).setOnCheckedChangeListener(this::onScannerTypeChanged)
        findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener(this::handleProceedClick)
    }
    //endregion Override Functions

    //region EKyc
    private fun handleProceedClick(clickedView: View){
        if (isRdServiceInstalled()) {
            // prepareForProcess is passed as the callback that receives the CaptureResponse, and
            // only when the RD service check passes.
            getDeviceInfo(CaptureRequestXML.EKYC1.value, ::prepareForProcess)
        }
    }

    private fun prepareForProcess(response: CaptureResponse) {
        // Appends a visible "PrepareForProcess" line to lErrorParent each time a capture response
        // arrives.
        addText("PrepareForProcess")

        val request = EKycRequest()
        request.captureResponse = response
        // Only the Morpho package maps to "Morpho"; Mantra, Secugen and Startek selections all
        // send "Mantra".
        request.device = if (selectedPackageName == PackageName.MORPHO.value) { "Morpho" } else { "Mantra" }
        aepsUserEKycOtpGenerate(request)
    }

    private fun aepsUserEKycOtpGenerate(request: EKycRequest){
        if (isNetworkAvailable(this, true)){
            // The request domain and security token come from RechargePrefs on every call, so a
            // token updated there applies to the next request.
            val disposable = ApiClient.service.generateEkycOtp(request, RechargePrefs.aepsReqDomain, RechargePrefs.securityToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onOtpGenerateStart() }
                .doOnTerminate { onOtpGenerateTerminate() }
                .subscribe({ response -> onOtpGenerateResponse(response) }, { throwable -> onOtpGenerateError(throwable) })
            // Kept in compositeDisposable so the subscription is tracked together with the
            // activity's others.
            compositeDisposable.add(disposable)
        }
    }

    private fun onOtpGenerateStart() {
        showProgress()
    }

    private fun onOtpGenerateTerminate() {
        hideProgress()
    }

    private fun onOtpGenerateResponse(response: BaseResponse) {
        // A status of 1 opens the OTP dialog with the server message as its heading; any other
        // status shows the message with an empty action and no dialog.
        if (response.status == 1) {    //Success
            dialogOtp(response.msg)
        } else {
            alertDialog(response.msg, {})
        }
    }

    private fun onOtpGenerateError(throwable: Throwable) {
        showErrorDialog(throwable, this)
    }

    private fun aepsUserEKycOtpValidate(validate: EKycOtpValidate){
        if (isNetworkAvailable(this, true)) {
            // doOnSubscribe shows the activity progress before the request, and doOnTerminate
            // hides it on both success and error.
            val disposable = ApiClient.service.validateEkycOtp(validate, RechargePrefs.aepsReqDomain, RechargePrefs.securityToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onOtpValidateStart() }
                .doOnTerminate { onOtpValidateTerminate() }
                .subscribe({ response -> onOtpValidateResponse(response) }, { throwable -> onOtpValidateError(throwable) })
            compositeDisposable.add(disposable)
        } else view.findViewById<FrameLayout>(R.id.progress1).hideView()
    }

    private fun onOtpValidateStart() {
        showProgress()
    }

    private fun onOtpValidateTerminate() {
        hideProgress()
    }

    private fun onOtpValidateResponse(response: BaseResponse) {
        // The response status is not read: any validation response closes the OTP dialog and shows
        // the server message, and finish() is passed as that alert's action.
        otpDialog.dismiss()
        alertDialog(response.msg, { finish() })
    }

    private fun onOtpValidateError(throwable: Throwable) {
        // The dialog stays open after an error; hiding its overlay lets the user edit the OTP and
        // submit again.
        view.findViewById<FrameLayout>(R.id.progress1).hideView()
        showErrorDialog(throwable, this)
    }

    private fun dialogOtp(message: String) {
        val dialog = AlertDialog.Builder(this)
        // Reassigned on every dialog build, so the submit and close handlers read the fields of
        // the latest dialog.
        view = View.inflate(this, R.layout.dialog_otp, null)
        dialog.setView(view)

        view.findViewById<AppCompatTextView>(R.id.tvHeading).text = message
        setInputLayoutColor(view.findViewById(R.id.tilOtp), adjustLightness(getPrimaryColor(), 0.2f))
        // Clears the "Please enter otp" error as soon as the field holds any text.
        view.findViewById<TextInputEditText>(R.id.etOTP).addOnTextChanged { s ->
            if (s.isNotEmpty()) view.findViewById<TextInputLayout>(R.id.tilOtp).isErrorEnabled = false
        }
        view.findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener(this::onSubmitOtpClick)
        view.findViewById<MaterialButton>(R.id.btnClose).setOnClickListener(this::onCloseDialogClick)

        // Not cancelable, so the dialog closes only through the Close button or a validation
        // response.
        dialog.setCancelable(false)
        otpDialog = dialog.create()
        otpDialog.show()
        // The lambda reads otpDialog when it runs, so it dismisses whichever dialog the field
        // holds at that moment.
        closeDialogAction = { otpDialog.dismiss() }
    }

    private fun onSubmitOtpClick(clickedView: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard before validating, even when the OTP turns out empty.
        imm.hideSoftInputFromWindow(view.findViewById<TextInputEditText>(R.id.etOTP).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        val otp = view.findViewById<TextInputEditText>(R.id.etOTP).text.toString()
        // Only emptiness is checked; an OTP of any length or content is sent, while an empty one
        // sets an error on tilOtp and sends nothing.
        if (otp.isNotEmpty()) {
            view.findViewById<ProgressBar>(R.id.progressBar1).indeterminateTintList = ColorStateList.valueOf(adjustLightness(getPrimaryColor(), 0.3f))
            // This overlay lives inside the dialog and is separate from the activity progress that
            // the validation request toggles.
            view.findViewById<FrameLayout>(R.id.progress1).showView()

            val validate = EKycOtpValidate()
            validate.otp = view.findViewById<TextInputEditText>(R.id.etOTP).text.toString()
            // Uses the same device mapping as prepareForProcess, so both requests name the same
            // device for the current selection.
            validate.device = if (selectedPackageName == PackageName.MORPHO.value) { "Morpho" } else { "Mantra" }

            aepsUserEKycOtpValidate(validate)
        } else view.findViewById<TextInputLayout>(R.id.tilOtp).error = "Please enter otp"
    }

    private fun onCloseDialogClick(clickedView: View) {
        closeDialogAction()
    }

    private fun addText(msg: String) {
        // Each call adds a new 20sp TextView; earlier lines are never removed.
        findViewById<LinearLayout>(R.id.lErrorParent).addView(TextView(this).apply { textSize = 20f; text = msg })
    }
    //endregion EKyc

    //region Select Scanner Item
    private fun onScannerTypeChanged(radioGroup: RadioGroup, checkedId: Int){
        // An id that matches none of the branches leaves the previous selection values unchanged.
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
            // Secugen reuses Morpho's request codes and Startek Mantra's; each keeps its package.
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
    //endregion Select Scanner Item

}
