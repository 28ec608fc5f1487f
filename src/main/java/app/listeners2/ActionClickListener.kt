/*
 * Routes clicks from many screens through one View.OnClickListener: the stored kind selects a
 * branch, and that branch casts target back to its screen. Form branches follow one pattern. They
 * hide the keyboard and copy field text into the screen's properties. Then they run a chain of
 * checks that stops at the first failure and sets that field's TextInputLayout error, and only
 * after that build an RxJava call on ApiClient.service. Each call subscribes on the io scheduler,
 * delivers on the main thread, reports its stages to a per-screen callback object built with a
 * numeric code, and is added to the screen's compositeDisposable. List-row branches read the row
 * index from the clicked view's tag.
 */
package app.listeners2

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import app.network.ApiClient
import app.listeners.AddMemberDispatcher
import app.listeners.AddMoneyUpiCallback
import app.listeners.ChangePasswordCallback
import app.listeners.InputErrorClearAction
import app.listeners.LayoutConfigListToken
import app.listeners.OperatorResponseHandler
import app.config.RechargePrefs
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.norlevel.agent.activities.AddMemberActivity
import com.norlevel.agent.activities.AddMoneyUpiActivity
import com.norlevel.agent.activities.ChangePasswordActivity
import com.norlevel.agent.activities.DTHPlansActivity
import com.norlevel.agent.activities.ECommActivity
import com.norlevel.agent.activities.FundReportActivity
import com.norlevel.agent.activities.OperatorActivity
import com.norlevel.agent.activities.PrepaidPlansActivity
import com.norlevel.agent.activities.WAppsActivity
import com.norlevel.agent.activities.WebActivity
import com.norlevel.agent.aeps.NewAepsAddUpdateBankActivity
import com.norlevel.agent.models.JSONData
import com.norlevel.agent.models.LayoutConfig
import com.norlevel.agent.models.OperatorList
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.getColorStateList
import com.norlevel.agent.utils.getFilePathFromUri
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideKeyboard
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.showSnackbar
import com.v2s.r1v2.R
import java.io.File
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import androidx.appcompat.app.AlertDialog
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * One listener serves every screen listed below. kind picks the branch in onClick, and target is
 * cast back to the type that the matching constructor took. Only the secondary constructors keep
 * each kind paired with its type, so the primary constructor stays private.
 */
class ActionClickListener private constructor(val kind: Int, val target: Any) : View.OnClickListener {
    constructor(f: AddMemberActivity) : this(1, f)
    constructor(f: AddMoneyUpiActivity) : this(2, f)
    constructor(f: ChangePasswordActivity) : this(3, f)
    constructor(f: DTHPlansActivity) : this(4, f)
    constructor(f: ECommActivity) : this(5, f)
    constructor(f: FundReportActivity) : this(6, f)
    constructor(f: OperatorActivity) : this(7, f)
    constructor(f: PrepaidPlansActivity) : this(8, f)
    constructor(f: WAppsActivity) : this(9, f)
    constructor(f: WebActivity) : this(10, f)

    /**
     * A dialog gets kind 0, so any click routed here just cancels that dialog.
     */
    constructor(f: AlertDialog) : this(0, f)

    /**
     * Kind 11 has no explicit branch in onClick and is handled by the else arm.
     */
    constructor(f: NewAepsAddUpdateBankActivity) : this(11, f)

    /**
     * Branches 4, 6 and 8 need view to be non-null and to carry an Int tag that is a valid index
     * into the screen's list; a null view or a non-Int tag makes the cast throw.
     */
    override fun onClick(view: View?) {
        when (kind) {

            0 -> {
                (target as AlertDialog).cancel()
            }
            1 -> {
                val f = target as AddMemberActivity
                f.hideKeyboard()
                // Every input is copied into the activity's properties before any check. Both the
                // checks and the request arguments below read only those properties, so changing
                // which view feeds which property changes both what is validated and what is sent.
                f.firstNameText = f.findViewById<TextInputEditText>(R.id.etFirstName).text.toString()
                f.lastNameText = f.findViewById<TextInputEditText>(R.id.etLastName).text.toString()
                f.mobileText = f.findViewById<TextInputEditText>(R.id.etChildMemberId).text.toString()
                f.emailText = f.findViewById<TextInputEditText>(R.id.etMobile).text.toString()
                f.genderText = f.findViewById<TextInputEditText>(R.id.etEmail).text.toString()
                f.ageText = f.findViewById<AutoCompleteTextView>(R.id.etGender).text.toString()
                f.companyText = f.findViewById<TextInputEditText>(R.id.etAge).text.toString()
                f.stateText = f.findViewById<TextInputEditText>(R.id.etCompany).text.toString()
                f.cityText = f.findViewById<AutoCompleteTextView>(R.id.etState).text.toString()
                f.addressText = f.findViewById<TextInputEditText>(R.id.etCity).text.toString()
                f.panNumberText = f.findViewById<TextInputEditText>(R.id.etAddress).text.toString()
                f.nameOnPanText = f.findViewById<TextInputEditText>(R.id.etPANNumber).text.toString()
                f.groupText = f.findViewById<TextInputEditText>(R.id.etNameOnPAN).text.toString()
                f.userIdText = f.findViewById<AutoCompleteTextView>(R.id.etGroup).text.toString()
                f.passwordText = f.findViewById<TextInputEditText>(R.id.etUserId).text.toString()
                f.sponsorIdText = f.findViewById<TextInputEditText>(R.id.etPassword).text.toString()
                f.childMemberIdText = f.findViewById<AutoCompleteTextView>(R.id.etStatus).text.toString()

                // firstNameError is true only when the network check passes and every condition
                // below is false. The chain stops at the first failing condition and puts one
                // error on one TextInputLayout, so only one field is flagged per click.
                @Suppress("LocalVariableName")
                val firstNameError =
                        (if (f.isNetworkAvailable(true)) {
                            if (f.firstNameText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilFirstName).error = "Please enter first name"
                                false
                            } else if (f.lastNameText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilLastName).error = "Please enter last name"
                                false
                            } else if (f.emailText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilMobile).error = "Please enter mobile number"
                                false
                            } else if ((f.emailText.substring(0, 1).toIntOrNull() ?: 0) < 6){
                                f.findViewById<TextInputLayout>(R.id.tilMobile).error = "Number should start with 6, 7, 8 or 9"
                                false
                            }else if (f.emailText.length < 10) {
                                f.findViewById<TextInputLayout>(R.id.tilMobile).error = "Please enter valid mobile number"
                                false
                            } else if (f.genderText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilEmail).error = "Please enter email address"
                                false
                            } else if (f.ageText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilGender).error = "Please select gender"
                                false
                            } else if (f.stateText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilCompany).error = "Please enter company"
                                false
                            } else if (f.cityText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilState).error = "Please select state"
                                false
                            } else if (f.addressText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilCity).error = "Please enter city"
                                false
                            } else if (f.panNumberText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilAddress).error = "Please enter address"
                                false
                            }else if (f.passwordText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilUserId).error = "Please enter user id"
                                false
                            }else if (f.sponsorIdText.length == 0 && !f.isEditMode) {
                                f.findViewById<TextInputLayout>(R.id.tilPassword).error = "Please enter user password"
                                false
                            }else if (f.childMemberIdText.length == 0 && f.isEditMode) {
                                f.findViewById<TextInputLayout>(R.id.tilStatus).error = "Please select status"
                                false
                            }
                            else {
                                true
                            }
                        } else {
                            false
                        })

                // Edit mode sends updateMember with dispatcher codes 8–11, and add mode sends
                // joinMember with codes 4–7. updateMember carries mobileText, a literal empty
                // string and childMemberIdText. joinMember carries sponsorIdText instead and has
                // no mobileText argument.
                if (firstNameError) {
                    if (f.isEditMode) {
                        // Connectivity is checked again right before the request, even though
                        // validation already required it.
                        if (f.isNetworkAvailable(true)) {
                            val observable = ApiClient.service
                                    .updateMember(f.firstNameText, f.lastNameText, f.mobileText, f.emailText,
                                            f.genderText, f.ageText, f.companyText, f.stateText, f.cityText, f.addressText, f.panNumberText, "", f.nameOnPanText, f.groupText, f.userIdText, f.passwordText, f.childMemberIdText,
                                            RechargePrefs.username, RechargePrefs.password, RechargePrefs.domain, RechargePrefs.securityToken)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(AddMemberDispatcher(f, 8))
                                    .doFinally(AddMemberDispatcher(f, 9))
                            // The LambdaObserver takes the onNext and onError handlers from the
                            // dispatcher, with an empty completion action and an empty onSubscribe
                            // consumer. Adding it to compositeDisposable ties the request to the
                            // activity's other subscriptions.
                            val observer = LambdaObserver(AddMemberDispatcher(f, 10), AddMemberDispatcher(f, 11), Functions.EMPTY_ACTION, Functions.emptyConsumer())
                            observable.subscribe(observer)
                            f.compositeDisposable.add(observer)
                        }
                    } else {
                        if (f.isNetworkAvailable(true)) {
                            val observable = ApiClient.service
                                    .joinMember(f.firstNameText, f.lastNameText, f.emailText,
                                            f.genderText, f.ageText, f.companyText, f.stateText, f.cityText, f.addressText, f.panNumberText, f.nameOnPanText, f.groupText, f.userIdText, f.passwordText, f.sponsorIdText,
                                            RechargePrefs.username, RechargePrefs.password, RechargePrefs.domain, RechargePrefs.securityToken)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(AddMemberDispatcher(f, 4))
                                    .doFinally(AddMemberDispatcher(f, 5))
                            val observer = LambdaObserver(AddMemberDispatcher(f, 6), AddMemberDispatcher(f, 7), Functions.EMPTY_ACTION, Functions.emptyConsumer())
                            observable.subscribe(observer)
                            f.compositeDisposable.add(observer)
                        }
                    }
                }
            }
            2 -> {
                val f = target as AddMoneyUpiActivity
                // When UPI is not enabled, the click skips validation entirely and asks for UPI
                // access instead.
                if (f.isUpiEnabled) {
                    f.hideKeyboard()
                    f.amountText = f.findViewById<TextInputEditText>(R.id.etAmount).text.toString()
                    val amountError = if (f.isNetworkAvailable(true)) {
                            if (f.amountText.length == 0) {
                                f.findViewById<TextInputLayout>(R.id.tilAmount).error = "Please enter amount"
                                false
                            } else if (f.amountText.toLong() >= 1L && f.amountText.length <= 6) {
                                true
                            }else {
                                f.findViewById<TextInputLayout>(R.id.tilAmount).error = "Amount should be between ₹1 to ₹999999"
                                false
                            }
                        } else {
                            false
                        }

                    if (amountError) {
                        if (f.isNetworkAvailable(true)) {
                            // generateOrderId receives the domain and the raw amount text, and its
                            // four stages go to AddMoneyUpiCallback codes 12–15.
                            val observable = ApiClient.service
                                    .generateOrderId(RechargePrefs.domain, f.amountText,
                                            RechargePrefs.username, RechargePrefs.password, RechargePrefs.securityToken)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(AddMoneyUpiCallback(f,12))
                                    .doFinally(AddMoneyUpiCallback(f,13))
                            val observer = LambdaObserver(AddMoneyUpiCallback(f,14), AddMoneyUpiCallback(f,15), Functions.EMPTY_ACTION, Functions.emptyConsumer())
                            observable.subscribe(observer)
                            f.compositeDisposable.add(observer)
                        }
                    }
                }else{
                    f.requestUpiAccess()
                }
            }
            3 -> {
                val f = target as ChangePasswordActivity
                f.hideKeyboard()
                // passwordDraft holds the etCurrentPassword text, and confirmDraft holds the
                // etNewPass text. The etConfPass text stays local because it is only compared,
                // never sent.
                f.passwordDraft = f.findViewById<TextInputEditText>(R.id.etCurrentPassword).text.toString()
                f.confirmDraft = f.findViewById<TextInputEditText>(R.id.etNewPass).text.toString()
                val confirmPassword = f.findViewById<TextInputEditText>(R.id.etConfPass).text.toString()

                val passwordValidate = if (f.isNetworkAvailable(true)) {
                    if (f.passwordDraft.length == 0) {
                        f.findViewById<TextInputLayout>(R.id.tilCurPass).error = "Please enter your current password"
                        false
                    }else if (f.confirmDraft.length == 0) {
                        f.findViewById<TextInputLayout>(R.id.tilNewPass).error = "Please enter new password"
                        false
                    }else if (confirmPassword.length == 0) {
                        f.findViewById<TextInputLayout>(R.id.tilConfPass).error = "Please enter confirm password"
                        false
                    }else if (confirmPassword != f.confirmDraft) {
                        f.findViewById<TextInputLayout>(R.id.tilConfPass).error = "New password and confirm password should be identical"
                        false
                    } else {
                        true
                    }
                }else false

                if (passwordValidate) {
                    if (f.isNetworkAvailable(true)) {
                        // changePassword sends the current and new passwords, the stored username,
                        // the literal "json", the domain and the token, but not
                        // RechargePrefs.password. Its stages use ChangePasswordCallback codes 0–3.
                        val observable = ApiClient.service
                                .changePassword(f.passwordDraft, f.confirmDraft, RechargePrefs.username, "json",
                                        RechargePrefs.domain, RechargePrefs.securityToken)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(ChangePasswordCallback(f,0))
                                .doFinally(ChangePasswordCallback(f,1))
                        val observer = LambdaObserver(ChangePasswordCallback(f,2), ChangePasswordCallback(f,3), Functions.EMPTY_ACTION, Functions.emptyConsumer())
                        observable.subscribe(observer)
                        f.compositeDisposable.add(observer)
                    }
                }
            }
            4 -> {
                val f = target as DTHPlansActivity
                val intent = Intent()
                // The row tag indexes plans. For example, tag 2 returns plans[2].amount to the
                // calling activity in the "Amount" extra, and the screen then closes.
                f.setResult(Activity.RESULT_OK, intent.putExtra("Amount", f.plans[view?.tag as Int].amount))
                f.finish()
            }
            5 -> {
                val f = target as ECommActivity
                f.hideKeyboard()
                // Unlike the other forms, these checks read the service and operator views
                // directly instead of copying their text into properties first.
                val validateServiceOperator = if (f.isNetworkAvailable(true)) {
                    if (f.findViewById<AutoCompleteTextView>(R.id.etService).text.toString().length == 0) {
                        f.findViewById<TextInputLayout>(R.id.tilService).error = "Please Select Service"
                        false
                    }else if (f.findViewById<AutoCompleteTextView>(R.id.etOperator).text.toString().length == 0) {
                        f.findViewById<TextInputLayout>(R.id.tilOperator).error = "Please Select Operator"
                        false
                    } else {
                        true
                    }
                } else {
                    false
                }

                if (validateServiceOperator) {
                    // Passes selectedOperator to OperatorActivity under the OperatorList class
                    // name as the extra key. Branch 7 handles the next screen's submit.
                    f.startActivity(Intent(f, OperatorActivity::class.java).putExtra(OperatorList::class.java.name, f.selectedOperator))
                }
            }
            6 -> {
                val f = target as FundReportActivity
                // The tag picks the report row, and its fields fill the views inside f.view, which
                // detailsSheet then shows.
                val obj = f.reports[view?.tag as Int]
                f.view.findViewById<AppCompatTextView>(R.id.tvHeading).setTextColor(getPrimaryColorList())
                f.view.findViewById<AppCompatTextView>(R.id.tvRequestId).text = "${obj.receiptID}"
                f.view.findViewById<AppCompatTextView>(R.id.tvRequestTo).text = obj.payer
                f.view.findViewById<AppCompatTextView>(R.id.tvBank).text = obj.bank
                f.view.findViewById<AppCompatTextView>(R.id.tvAccount).text = obj.ACNo
                f.view.findViewById<AppCompatTextView>(R.id.tvType).text = obj.depositType
                f.view.findViewById<AppCompatTextView>(R.id.tvRequestDate).text = obj.requestDate
                f.view.findViewById<AppCompatTextView>(R.id.tvActionDate).text = obj.actionDate
                f.view.findViewById<AppCompatTextView>(R.id.tvRemark).text = obj.payerRemark
                f.view.findViewById<AppCompatTextView>(R.id.tvStatus).text = obj.status
                // The amount is shown with two decimals: 150.5 becomes "150.50".
                f.view.findViewById<AppCompatTextView>(R.id.tvAmount).text = String.format("%.2f", obj.amount)

                // Status matching ignores case, so "APPROVED" counts as approved. Any status other
                // than approved or declined, including an empty one, is shown as pending in blue.
                if (true == obj.status.equals("Approved", true)) {
                    f.view.findViewById<AppCompatTextView>(R.id.tvStatus).setTextColor(getColorStateList(f, R.color.colorLightGreen))
                    f.view.findViewById<AppCompatTextView>(R.id.tvHeading2).text = "Your request was approved"
                } else if (true == obj.status.equals("Declined", true)) {
                    f.view.findViewById<AppCompatTextView>(R.id.tvStatus).setTextColor(getColorStateList(f, R.color.colorRed))
                    f.view.findViewById<AppCompatTextView>(R.id.tvHeading2).text = "Your request was declined"
                } else {
                    f.view.findViewById<AppCompatTextView>(R.id.tvStatus).setTextColor(getColorStateList(f, R.color.colorBlue))
                    f.view.findViewById<AppCompatTextView>(R.id.tvHeading2).text = "Your request is pending"
                }

                f.detailsSheet.show()
            }
            7 -> {
                val f = target as OperatorActivity
                f.hideKeyboard()

                // Mobile is overwritten only when the field is non-empty. Otherwise placeOrder
                // keeps its earlier value, which may be null, and a null mobile skips the mobile
                // check below.
                if (f.findViewById<TextInputEditText>(R.id.etMobile).text.toString().length > 0) {
                    f.placeOrder.mobile = f.findViewById<TextInputEditText>(R.id.etMobile).text.toString()
                }

                f.placeOrder.email = f.findViewById<TextInputEditText>(R.id.etEmail).text.toString()

                // The required dynamic fields are described by parameterJSON, parsed as a list of
                // LayoutConfig through the type token.
                val configs = Gson().fromJson<ArrayList<LayoutConfig>>(f.config?.parameterJSON, LayoutConfigListToken().type)
                var isEmptyField = false;

                // Every child of llCustomViews must be a TextInputLayout, because the cast is
                // unchecked. A child's hint is matched against keyName to find its config. The
                // outer loop visits all children, so every empty required field is flagged, not
                // just the first.
                for (child in f.findViewById<LinearLayout>(R.id.llCustomViews).children) {
                    val inputLayout = child as TextInputLayout
                    // only the first missing required value of each field is flagged
                    for (config in configs) {
                        if (config.keyName == inputLayout.hint && config.inputValueRequired) {
                            if (inputLayout.editText?.text?.toString()?.length == 0) {
                                inputLayout.error = "Please enter ${config.keyName}"
                                inputLayout.editText?.addOnTextChanged(InputErrorClearAction(inputLayout))
                                isEmptyField = true
                                break
                            }
                        }
                    }
                }


                // Any empty dynamic field blocks submission before the amount, email, mobile and
                // image checks run.
                val validateDataForm = if (f.isNetworkAvailable(true) && !isEmptyField) {
                    if (f.findViewById<TextInputEditText>(R.id.etAmount).text.toString().length == 0) {
                        f.findViewById<TextInputLayout>(R.id.tilAmount).error = "Please enter amount"
                        false
                    } else run validation@{
                        val email = f.placeOrder.email
                        // An invalid or empty email fails only when emailNotification is 1. With
                        // any other value, for example an empty email with emailNotification 0,
                        // validation continues.
                        if (!(!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                            if (f.config?.emailNotification == 1) {
                                f.findViewById<TextInputLayout>(R.id.tilEmail).error = "Please enter valid email address"
                                return@validation false
                            }
                        }
                        val mobile = f.placeOrder.mobile
                        // A non-null mobile must be exactly 10 characters and start with a digit
                        // above 5, and this is enforced only when mobileNotification is 1.
                        // Example: "9876543210" passes, while "5876543210" and "987654321" fail.
                        if (mobile != null && !(!TextUtils.isEmpty(mobile) && mobile.length == 10 && (mobile.take(1).toIntOrNull() ?: 0) > 5)) {
                            if (f.config?.mobileNotification == 1) {
                                f.findViewById<TextInputLayout>(R.id.tilMobile).error = "Please enter valid mobile number"
                                return@validation false
                            }
                        }
                        // The image count must equal noOfFiles exactly, so both too few and too
                        // many images are rejected. If config is null, noOfFiles is null and never
                        // equals the size, so the snackbar shows.
                        if (f.images.size != f.config?.noOfFiles) {
                            f.findViewById<ConstraintLayout>(R.id.root).showSnackbar("Please select image(s)")
                            false
                        } else {
                            true
                        }
                    }
                } else {
                    false
                }

                if (validateDataForm) {
                    // The list is cleared first so that repeated submits do not append duplicate
                    // entries. A null hint or text is rendered by the string template as "null".
                    f.jsonList.clear()
                    for (child in f.findViewById<LinearLayout>(R.id.llCustomViews).children) {
                        val inputLayout = child as TextInputLayout
                        f.jsonList.add(JSONData("${inputLayout.hint}", "${inputLayout.editText?.text}"))
                    }

                    // jsonData must be assigned before placeOrder is serialized into the "formobj"
                    // part on the next lines, or the dynamic field values would be missing from
                    // the form.
                    f.placeOrder.jsonData = Gson().toJson(f.jsonList)
                    val multipartBuilder = MultipartBody.Builder()
                    multipartBuilder.setType(MultipartBody.FORM)
                    multipartBuilder.addFormDataPart("formobj", Gson().toJson(f.placeOrder))

                    // The stored credentials travel as plain form fields beside the serialized
                    // order.
                    multipartBuilder.addFormDataPart("username", RechargePrefs.username)
                    multipartBuilder.addFormDataPart("password", RechargePrefs.password)

                    // Each selected image becomes its own part, named by its tag and carrying the
                    // file's name and an octet-stream body read from the path resolved from its
                    // uri.
                    for (imageData in f.images) {
                        val uri = imageData.uri
                        val file = File(if (uri == null) null else getFilePathFromUri(f, uri))
                        var mediaType: MediaType? = null
                        try {
                            mediaType = "application/octet-stream".toMediaType()
                        } catch (e: IllegalArgumentException) {
                            // an unparsable type leaves the part without a media type
                        }
                        multipartBuilder.addPart(
                                MultipartBody.Part.createFormData(imageData.tag, file.name,
                                        file.asRequestBody(mediaType)))
                    }

                    val multipartBody = multipartBuilder.build()

                    // placeOrder sends the domain, the multipart body and the token, and its
                    // stages go to OperatorResponseHandler codes 0–3.
                    val observable = ApiClient.service
                            .placeOrder(RechargePrefs.domain, multipartBody, RechargePrefs.securityToken)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(OperatorResponseHandler(f,0))
                            .doFinally(OperatorResponseHandler(f,1))
                    val observer = LambdaObserver(OperatorResponseHandler(f,2), OperatorResponseHandler(f,3), Functions.EMPTY_ACTION, Functions.emptyConsumer())
                    observable.subscribe(observer)
                    f.compositeDisposable.add(observer)
                }
            }
            8 -> {
                val f = target as PrepaidPlansActivity
                val intent = Intent()
                // This works like the DTH branch: the row tag selects a plan, and its amount is
                // returned in the "Amount" extra before the screen finishes.
                f.setResult(Activity.RESULT_OK, intent.putExtra("Amount", f.plans[view?.tag as Int].amount))
                f.finish()
            }
            9 -> {
                val f = target as WAppsActivity
                // The WApps screen handles the click entirely in dismissAction.
                f.dismissAction()
            }
            10 -> {
                val f = target as WebActivity
                // The web screen handles the click entirely in onPromptDismiss.
                f.onPromptDismiss()
            }
            else -> {
                // The secondary constructors only produce kinds 0–11, so this arm receives just
                // kind 11. It forwards both the screen and the clicked view to the activity's own
                // handler.
                NewAepsAddUpdateBankActivity.handleProceedClick(target as NewAepsAddUpdateBankActivity, view)
            }
        }
    }
}
