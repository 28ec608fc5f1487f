/*
 * Runs an AEPS eKYC flow: the user picks a fingerprint scanner type, and Proceed reads the device
 * through the base activity's RD service helpers, then posts the capture to the eKYC OTP-generate
 * endpoint. When that reply has status 1, an OTP dialog opens, and submitting it posts the OTP to
 * the validate endpoint. Any validate reply closes the dialog and shows a message whose action is
 * finish(). The dialog's layout, the dialog itself and its close action live in fields set by
 * dialogOtp, so OTP validation must only run after that dialog exists.
 */
package com.v2s.r1v2.aeps

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.v2s.r1v2.R
import com.v2s.r1v2.aeps.models.CaptureResponse
import com.v2s.r1v2.aeps.models.EKycOtpValidate
import com.v2s.r1v2.aeps.models.EKycRequest
import com.v2s.r1v2.models.EKycStatus
import com.v2s.r1v2.utils.accentTintList
import com.v2s.r1v2.utils.checkInternet
import com.v2s.r1v2.utils.handleError
import com.v2s.r1v2.utils.onTextChanged
import com.v2s.r1v2.utils.primaryColor
import com.v2s.r1v2.utils.setStrokeColor
import com.v2s.r1v2.utils.setupWindow
import com.v2s.r1v2.utils.show
import com.v2s.r1v2.utils.withAlpha
import com.v2s.r1v2.utils.RadioGridGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiClient
import session.SessionStore

class AepsEKycActivity : BaseAepsActivity() {

    /**
     * Assigned only when the intent carries an extra keyed by the EKycStatus class name, and read
     * only to fill the header message.
     */
    private lateinit var kycStatus: EKycStatus

    /**
     * Holds the inflated dialog_otp layout. Being lateinit, it must be set by dialogOtp before
     * aepsUserEKycOtpValidate reads it on error or when there is no internet.
     */
    private lateinit var view: View
    private lateinit var otpDialog: AlertDialog
    /**
     * Starts as a no-op and is replaced with a dismiss of the current OTP dialog once that dialog
     * is created; btnClose calls it.
     */
    private var closeDialogAction: () -> Unit = {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aeps_ekyc)

        val toolbarTitle = getString(R.string.complete_your_ekyc)
        val parent = findViewById<ConstraintLayout>(R.id.root)
        setThemeOnToolbar3(toolbarTitle, parent)

        setupWindow(this)
        if (intent.hasExtra(EKycStatus::class.java.name)) {
            kycStatus = intent?.getSerializableExtra(EKycStatus::class.java.name) as EKycStatus
            findViewById<AppCompatTextView>(R.id.tvMessage).apply {
                text = kycStatus.textHeader
            }
        }
        findViewById<AppCompatRadioButton>(R.id.rbMantra).backgroundTintList = accentTintList()
        findViewById<AppCompatRadioButton>(R.id.rbMorpho).backgroundTintList = accentTintList()
        findViewById<AppCompatRadioButton>(R.id.rbSecugen).backgroundTintList = accentTintList()
        findViewById<AppCompatRadioButton>(R.id.rbStartek).backgroundTintList = accentTintList()
        findViewById<MaterialButton>(R.id.btnProceed).backgroundTintList = accentTintList()


        // Each scanner choice sets the three base-class fields that the RD service calls read.
        // Secugen reuses the MORPHO request codes with its own package, and Startek reuses the
        // MANTRA codes. With no choice made, the fields keep whatever the base class holds.
        findViewById<RadioGridGroup>(R.id.rgScannerType).setOnCheckedChangeListener { group, i ->
            when (i) {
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
        // Goes on only if isRdServiceInstalled() returns true. getDeviceInfo is given the EKYC1
        // XML, and its callback hands the resulting CaptureResponse to prepareForProcess.
        findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener {
            if (isRdServiceInstalled()) {
                getDeviceInfo(CaptureRequestXML.EKYC1.value) {
                    prepareForProcess(it)

                }

            }
        }
    }

    /**
     * Appends a new 20sp TextView to lErrorParent on every call, so repeated Proceed taps stack
     * one line each.
     */
    private fun addText(s: String) {
        TextView(this).apply {
            textSize = 20f
            text = s
            this@AepsEKycActivity.findViewById<LinearLayout>(R.id.lErrorParent).addView(this)
        }
    }


    private fun prepareForProcess(deviceResponse: CaptureResponse) {
        addText("PrepareForProcess")

        val request = EKycRequest()
        request.captureResponse = deviceResponse
        // Only the MORPHO package yields "Morpho"; every other choice sends "Mantra". For example,
        // picking Secugen sends "Mantra".
        if (selectedPackageName == PackageName.MORPHO.value) {
            request.device = "Morpho"
        } else {
            request.device = "Mantra"
        }
        aepsUserEKycOtpGenerate(request)
    }

    private fun aepsUserEKycOtpGenerate(request: EKycRequest) {
        // When checkInternet reports no connection, nothing is sent. Otherwise progress shows on
        // subscribe and doFinally hides it after both success and error.
        if (checkInternet(this, true)) {
            compositeDisposable.add(
                ApiClient.service().aepsEKycOtpGenerate(request, SessionStore.authToken(), SessionStore.userKey())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe({ response ->
                        if (response.status == 1) {
                            // Status 1 opens the OTP dialog, using the server message as its
                            // heading.
                            dialogOtp(response.msg)
                        } else {
                            // Any other status only shows the server message, with an empty
                            // action, and no dialog opens.
                            alertDialog(response.msg, {})
                        }
                    }, { throwable ->
                        handleError(throwable, this)
                    })
            )
        }
    }

    private fun aepsUserEKycOtpValidate(kycOtpValidate: EKycOtpValidate) {
        // This if has no braces, so the else at the end belongs to it. Without internet, that else
        // hides the overlay that btnSubmit showed.
        if (checkInternet(this, true))
            compositeDisposable.add(
                ApiClient.service().aepsEKycOtpValidate(kycOtpValidate, SessionStore.authToken(), SessionStore.userKey())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe({ response ->
                        otpDialog.dismiss()
                        // Reached for any reply, whatever its status: the OTP dialog is dismissed
                        // and finish() is passed as the message's action.
                        alertDialog(response.msg, { finish() })
                    }, { throwable ->
                        view.findViewById<FrameLayout>(R.id.progress1).visibility = View.GONE
                        handleError(throwable, this)
                    })
            )
        else view.findViewById<FrameLayout>(R.id.progress1).visibility = View.GONE

    }

    /**
     * Each call inflates a fresh layout and replaces view, otpDialog and closeDialogAction, so
     * later callbacks act on the newest dialog.
     */
    private fun dialogOtp(s: String) {
        val builder = AlertDialog.Builder(this)
        view = View.inflate(this, R.layout.dialog_otp, null)
        builder.setView(view)
        view.findViewById<AppCompatTextView>(R.id.tvHeading).text = s
        view.findViewById<TextInputLayout>(R.id.tilOtp).apply {
            setStrokeColor(this, withAlpha(primaryColor(), 0.2f))
        }
        view.findViewById<TextInputEditText>(R.id.etOTP).apply {
            // Typing any character clears the "Please enter otp" error set by btnSubmit.
            onTextChanged(this) {
                if (it.isNotEmpty()) {
                    view.findViewById<TextInputLayout>(R.id.tilOtp).isErrorEnabled = false
                }
            }
        }
        view.findViewById<MaterialButton>(R.id.btnSubmit).apply {
            setOnClickListener {
                // Hides the soft keyboard before the check, so it closes whether or not the OTP is
                // accepted.
                val inputMethodManager =
                    this@AepsEKycActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    view.findViewById<TextInputEditText>(R.id.etOTP).windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                // Only emptiness is checked; the OTP's length and content are sent as typed.
                if (view.findViewById<TextInputEditText>(R.id.etOTP).text.toString().isNotEmpty()) {
                    view.findViewById<ProgressBar>(R.id.progressBar1).indeterminateTintList =
                        ColorStateList.valueOf(withAlpha(primaryColor(), 0.3f))
                    // This overlay is hidden again only on validate error or no internet. On
                    // success the whole dialog is dismissed instead.
                    show(view.findViewById<FrameLayout>(R.id.progress1))
                    val validate = EKycOtpValidate()
                    validate.otp = view.findViewById<TextInputEditText>(R.id.etOTP).text.toString()
                    // Uses the same device-label rule as prepareForProcess.
                    validate.device =
                        if (selectedPackageName == PackageName.MORPHO.value) "Morpho" else "Mantra"
                    aepsUserEKycOtpValidate(validate)
                } else {
                    view.findViewById<TextInputLayout>(R.id.tilOtp).error = "Please enter otp"
                }
            }
        }
        view.findViewById<MaterialButton>(R.id.btnClose).apply {
            setOnClickListener {
                closeDialogAction()
            }
        }
        // Back and outside taps do not close the dialog. Only btnClose, through closeDialogAction,
        // or a validate reply dismisses it.
        builder.setCancelable(false)
        otpDialog = builder.create()
        otpDialog.show()
        // Set after create(), so the lambda dismisses this dialog. It runs synchronously within
        // dialogOtp, before any tap on btnClose can be handled.
        closeDialogAction = {
            otpDialog.dismiss()
        }
    }
}
