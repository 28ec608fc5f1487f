/*
 * Lets the user view or enter a bank account. On creation it fetches the saved account with the
 * stored credentials; if one exists, the form is filled and locked, and btnProceed is hidden.
 * Otherwise the user fills four text fields and picks an account type. On submit, isValidData
 * copies the inputs into the activity's properties, and setRetailerBank then sends them. Both
 * requests subscribe on the io scheduler, deliver on the main thread, show progress while pending
 * and are added to compositeDisposable.
 */
package com.norlevel.agent.aeps

import android.view.View
import app.listeners2.ActionClickListener
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.norlevel.agent.activities.BaseActivity
import com.norlevel.agent.models.BankDetails
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideKeyboard
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showErrorDialog
import com.v2s.r1v2.R
import app.config.RechargePrefs
import app.listeners.ResponseUtils.dataListToString
import kotlinx.android.synthetic.main.activity_add_update_bank_aeps_new.*
import app.network.ApiClient
import java.util.regex.Pattern
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class NewAepsAddUpdateBankActivity : BaseActivity() {

    /**
     * Stay empty until a submit is attempted, because isValidData is the only code that writes
     * them.
     */
    private var bankName = ""
    private var accountNumber = ""
    private var ifscCode = ""
    private var accountName = ""
    /**
     * Changed only by the radio group listener in onCreate, so Savings is sent when the selection
     * is never changed.
     */
    private var accountType = "Savings"

    private fun bankDetails() {
        // With no network, nothing is fetched and the form stays editable.
        if (isNetworkAvailable(this, true)) {
            val disposable = ApiClient.service
                .getRetailerBank(
                    RechargePrefs.username, RechargePrefs.password,
                    "json", RechargePrefs.domain, RechargePrefs.securityToken
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe({
                        it?.let { baseModel ->
                            if (baseModel.dataList is JsonArray) {
                                Gson().fromJson<ArrayList<BankDetails>>(
                                    dataListToString(baseModel),
                                    object : TypeToken<ArrayList<BankDetails>>() {}.type
                                ).let {
                                    // Only the first entry is shown, and an empty list leaves the
                                    // form open for a new account.
                                    if (it.size > 0) updateView(it[0])
                                }
                            }
                        }
                    }, {
                        showErrorDialog(it, this)
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Checks run in order and stop at the first failure, setting the error only on that field's
     * layout. With no network it returns false before any check.
     */
    private fun isValidData(): Boolean {
        hideKeyboard(this)
        bankName = etBankName.text.toString()
        accountNumber = etAccountNumber.text.toString()
        ifscCode = etIFSCCode.text.toString()
        accountName = etAccountHolder.text.toString()

        if (isNetworkAvailable(this, true)) {
            if (bankName.isEmpty()) {
                tilBankName.error = "Please enter Bank Name."
                return false
            } else if (accountNumber.isEmpty()) {
                tilAccountNumber.error = "Please enter account number."
                return false
            } else if (accountNumber.length <= 10) {
                tilAccountNumber.error = "Please enter valid mobile number"
                return false
            } else if (ifscCode.isEmpty()) {
                tilIFSCCode.error = "Please enter IFSC code."
                return false
            } else if (!Pattern.compile("^[A-Za-z]{4}[a-zA-Z0-9]{7}$").matcher(ifscCode).matches()) {
                tilIFSCCode.error = "Please enter valid IFSC code."
                return false
            } else if (accountName.isEmpty() || accountName.length < 4) {
                tilAccountHolder.error = "Please enter valid name."
                return false
            }
            return true
        }
        return false
    }

    /**
     * Sends whatever isValidData last stored, so it must not be called before a successful
     * validation.
     */
    private fun setRetailerBank() {
        if (isNetworkAvailable(this, true)) {
            val disposable = ApiClient.service
                .setRetailerBank(bankName, accountNumber, ifscCode, accountName, accountType, RechargePrefs.username,
                    RechargePrefs.password,"json",RechargePrefs.domain, RechargePrefs.securityToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .subscribe({
                        // RESULT_OK is set and the activity closes only inside the block passed to
                        // alertDialog with the server's message.
                        it?.let { baseModel ->
                            alertDialog(baseModel.msg) {
                                setResult(RESULT_OK)
                                finish()
                            }
                        }
                    }, {
                        showErrorDialog(it, this)
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Fills the form from a saved account and then makes every input read-only.
     */
    private fun updateView(e: BankDetails) {
        etBankName.setText(e.bankName)
        etAccountNumber.setText(e.accountNo)
        etIFSCCode.setText(e.iFSC)
        etAccountHolder.setText(e.accountName)

        // An account type other than Savings or Current, compared ignoring case, leaves the radio
        // selection as it was.
        when {
            e.accountType.equals("Savings", true) -> {
                rbSavings.isChecked = true
            }
            e.accountType.equals("Current", true) -> {
                rbCurrent.isChecked = true
            }
        }

        // Non-focusable fields cannot be typed into, so the shown account cannot be edited here.
        etBankName.isFocusable = false
        etBankName.isClickable = true
        etAccountNumber.isFocusable = false
        etAccountNumber.isClickable = true
        etIFSCCode.isFocusable = false
        etIFSCCode.isClickable = true

        etAccountHolder.isFocusable = false
        etAccountHolder.isClickable = true

        rbSavings.isClickable = false
        rbCurrent.isClickable = false

        // Hiding btnProceed removes the submit path wired in onCreate.
        hideView(btnProceed)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_update_bank_aeps_new)

        setThemeOnToolbar2("Add/Update Bank",root)
        setStatusBarTint(this)

        // Each input layout is tinted with adjustLightness of the primary color at 0.2f.
        setInputLayoutColor(tilBankName, adjustLightness(getPrimaryColor(), 0.2f))
        setInputLayoutColor(tilAccountNumber, adjustLightness(getPrimaryColor(), 0.2f))
        setInputLayoutColor(tilIFSCCode, adjustLightness(getPrimaryColor(), 0.2f))
        setInputLayoutColor(tilAccountHolder, adjustLightness(getPrimaryColor(), 0.2f))
        btnProceed.backgroundTintList = getPrimaryColorList()
        rbSavings.buttonTintList = getPrimaryColorList()
        rbCurrent.buttonTintList = getPrimaryColorList()

        // Each listener turns off its field's error as soon as the text is non-empty.
        etBankName.addOnTextChanged { s ->
            if (s.isNotEmpty()) {
                tilBankName.isErrorEnabled = false
            }
        }

        etAccountNumber.addOnTextChanged { s ->
            if (s.isNotEmpty()) {
                tilAccountNumber.isErrorEnabled = false
            }
        }

        etIFSCCode.addOnTextChanged { s ->
            if (s.isNotEmpty()) {
                tilIFSCCode.isErrorEnabled = false
            }
        }

        etAccountHolder.addOnTextChanged { s ->
            if (s.isNotEmpty()) {
                tilAccountHolder.isErrorEnabled = false
            }
        }

        // The validate-then-save step for this button is in handleProceedClick.
        btnProceed.setOnClickListener(ActionClickListener(this))

        // Keeps accountType matched to the checked button; any other id leaves it unchanged.
        rgBankType.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rbCurrent -> accountType = "Current"
                R.id.rbSavings -> accountType = "Savings"
            }
        }

        // Started after all views and listeners are set up, because updateView writes to those
        // views.
        bankDetails()

    }

    companion object {
        /** btnProceed: saves the settlement bank once the form is valid. */
        @JvmStatic
        fun handleProceedClick(activity: NewAepsAddUpdateBankActivity, view: View?) {
            // Validation runs first because it fills the properties that setRetailerBank sends.
            if (activity.isValidData()) activity.setRetailerBank()
        }
    }
}
