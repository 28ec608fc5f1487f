/*
 * Handles clicks on the bill-payment screen and drives a two-step fetch-then-pay flow through
 * state kept on BBPSActivity. When activity.isProcessing is false, a click checks the category,
 * the biller name and each dynamic input field. It collects the valid values into
 * activity.inputObjects and serializes them into activity.selectedCategoryName, which fetchBill
 * sends. When isProcessing is true, a click sends payBill using activity.fetchedBill,
 * activity.billAmount and the biller name taken from the final bill field. Both requests run on
 * the io scheduler, deliver on the main thread and report through BbpsCallbacks: codes 0–3 for
 * fetching and 8–11 for paying.
 */
package app.listeners

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.norlevel.agent.activities.BBPSActivity
import com.norlevel.agent.models.InputObject
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.getTextColorList
import com.norlevel.agent.utils.hideKeyboard
import com.norlevel.agent.utils.isNetworkAvailable
import com.v2s.r1v2.R
import app.config.RechargePrefs
import app.network.ApiClient
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver

// kind 0 toggles editing of the final bill field; any other kind submits the form
class BbpsClickListener(private val activity: BBPSActivity, private val kind:Int) :
    View.OnClickListener {
    /**
     * Reads every view through activity.findViewById on each access, so views are looked up again
     * each time and no references are held between clicks.
     */
    override fun onClick(v: View) {
        when(kind){
            0->{
                // The field's current clickable state counts as "editing enabled", so a click
                // flips it: a clickable field gets locked, and a locked field gets unlocked.
                if (activity.findViewById<TextInputEditText>(R.id.etFinalBill).isClickable) {
                    activity.findViewById<TextInputEditText>(R.id.etFinalBill).isClickable = false
                    activity.findViewById<TextInputEditText>(R.id.etFinalBill).isFocusable = false
                    activity.findViewById<TextInputEditText>(R.id.etFinalBill).isFocusableInTouchMode = false

                    // A locked field gets the primary tint on the edit icon, and an editable field
                    // gets the text-colour tint, so the icon shows the current mode.
                    activity.findViewById<AppCompatImageView>(R.id.ivEdit).imageTintList =
                        getPrimaryColorList()
                } else {
                    // All three flags are set together; without isFocusableInTouchMode a touch
                    // would not give the field focus or bring up typing.
                    activity.findViewById<TextInputEditText>(R.id.etFinalBill).isClickable = true
                    activity.findViewById<TextInputEditText>(R.id.etFinalBill).isFocusable = true
                    activity.findViewById<TextInputEditText>(R.id.etFinalBill).isFocusableInTouchMode = true

                    activity.findViewById<AppCompatImageView>(R.id.ivEdit).imageTintList =
                        getTextColorList()

                    // Focus is requested first and the cursor is then put after the last
                    // character; a null text counts as length 0, so the cursor goes to position 0.
                    activity.findViewById<TextInputEditText>(R.id.etFinalBill).requestFocus()
                    activity.findViewById<TextInputEditText>(R.id.etFinalBill).setSelection(
                        activity.findViewById<TextInputEditText>(R.id.etFinalBill).text?.length ?: 0
                    )
                }
            }
            else->{
                // The payment branch takes the biller name from the final bill field, trimmed, so
                // a value made only of spaces counts as empty and blocks the request.
                if (activity.isProcessing){
                    activity.selectedBillerName = activity.findViewById<TextInputEditText>(R.id.etFinalBill).text.toString().trim()
                    if (activity.selectedBillerName.isNotEmpty()){
                        // With no network the click does nothing more here; the true argument goes
                        // to isNetworkAvailable unchanged.
                        if(activity.isNetworkAvailable(true)){
                            // Callbacks 10 and 11 go to the observer; 8 and 9 are attached to the
                            // chain before subscribe(observer). The observer is then registered in
                            // compositeDisposable.
                            val observer = LambdaObserver(
                                BbpsCallbacks(
                                    activity,
                                    10
                                ),
                                BbpsCallbacks(
                                    activity,
                                    11
                                ),
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()
                            )
                            // Fetched bill data from the earlier step plus the RechargePrefs
                            // credentials make up the request, with "json" as the fixed format
                            // argument. doOnSubscribe runs code 8 when the subscription starts,
                            // and doFinally runs code 9 after success, error or disposal.
                            ApiClient.service.payBill(
                                activity.fetchedBill.firstInput,
                                activity.selectedBillerName,
                                activity.billAmount,
                                activity.fetchedBill.odr,
                                activity.fetchedBill.postdata1,
                                activity.fetchedBill.postdata2,
                                RechargePrefs.username,
                                RechargePrefs.password,
                                "json",
                                RechargePrefs.domain,
                                RechargePrefs.securityToken
                            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(
                                BbpsCallbacks(activity, 8)
                            ).doFinally(BbpsCallbacks(activity, 9))
                                .subscribe(observer)
                            // Registering the observer lets the activity cancel the payment call
                            // through compositeDisposable; disposing still fires the doFinally
                            // callback.
                            activity.compositeDisposable.add(observer)
                        }
                    } else {
                        activity.findViewById<TextInputLayout>(R.id.tilBillerName)
                            .error = "Please Select Biller Name"
                    }
                } else {
                    // The keyboard is hidden before any validation, so error messages are not
                    // covered by it.
                    activity.hideKeyboard()
                    // Category and biller name are not trimmed, so text made only of spaces passes
                    // the empty checks below.
                    val category = activity.findViewById<AutoCompleteTextView>(R.id.etBillerCategory).text.toString()
                    val billerName = activity.findViewById<AutoCompleteTextView>(R.id.etBillerName).text.toString()
                    // Validation errors appear only when the network check passes; offline, none
                    // of the fields are marked.
                    if (activity.isNetworkAvailable(true)) {
                        // Only the first failing check is reported: a missing category hides a
                        // missing biller name until the category is filled.
                        if (category.isEmpty()) {
                            activity.findViewById<TextInputLayout>(R.id.tilBillerCategory).error =
                                "Please Select Biller Category"
                        } else if (billerName.isEmpty()) {
                            activity.findViewById<TextInputLayout>(R.id.tilBillerName).error =
                                "Please Select Biller Name"
                        } else {
                            // Clearing first keeps values from an earlier attempt out of the list;
                            // if a field fails later, the list keeps only the fields before it.
                            activity.inputObjects.clear()
                            var isValid = true
                            // Child i of llCustomViews is paired with
                            // selectedCategory.billerInputParams[i], so the views must be
                            // TextInputLayouts in the same order as the params. A different child
                            // type makes the cast throw, and more children than params runs past
                            // the list.
                            for (i in 0 until activity.findViewById<LinearLayout>(R.id.llCustomViews).childCount) {
                                val textInputLayout: TextInputLayout =
                                    activity.findViewById<LinearLayout>(R.id.llCustomViews)
                                        .getChildAt(i) as TextInputLayout
                                val editText =
                                    textInputLayout.editText as TextInputEditText
                                val billerInputParam =
                                    activity.selectedCategory.billerInputParams[i]
                                val paramValue = editText.text.toString().trim()
                                // The loop stops at the first invalid field, so only that field
                                // gets an error and later fields are not checked.
                                if (paramValue.isEmpty()) {
                                    textInputLayout.error = "Please enter " + billerInputParam.paramName
                                    isValid = false
                                    break
                                }
                                // The length bounds are inclusive: with minLength 10 and maxLength
                                // 12, 9 characters are rejected, 10 to 12 are accepted and 13 are
                                // rejected.
                                if (paramValue.length < billerInputParam.minLength.toInt() || paramValue.length > billerInputParam.maxLength.toInt()) {
                                    textInputLayout.error = "Please enter valid " + billerInputParam.paramName
                                    isValid = false
                                    break
                                }
                                // A value is added only after both checks pass, under the param's
                                // name and in the same order as the fields.
                                activity.inputObjects.add(
                                    InputObject(
                                        billerInputParam.paramName,
                                        paramValue
                                    )
                                )
                            }
                            if (isValid) {
                                // Gson turns the collected list into a JSON array string; that
                                // string is the second argument of fetchBill.
                                activity.selectedCategoryName =
                                    Gson().toJsonTree(activity.inputObjects).asJsonArray.toString()
                                if (activity.isNetworkAvailable(true)) {
                                    val observer = LambdaObserver(
                                        BbpsCallbacks(
                                            activity,
                                            2
                                        ),
                                        BbpsCallbacks(
                                            activity,
                                            3
                                        ),
                                        Functions.EMPTY_ACTION,
                                        Functions.emptyConsumer()
                                    )
                                    // The fetch chain uses code 0 when the subscription starts and
                                    // code 1 in doFinally; the observer gets code 2 on success and
                                    // code 3 on error.
                                    ApiClient.service.fetchBill(
                                        activity.selectedCategory.billerId,
                                        activity.selectedCategoryName,
                                        RechargePrefs.username,
                                        RechargePrefs.password,
                                        "json",
                                        RechargePrefs.domain,
                                        RechargePrefs.securityToken
                                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .doOnSubscribe(
                                            BbpsCallbacks(
                                                activity,
                                                0
                                            )
                                        ).doFinally(
                                            BbpsCallbacks(
                                                activity,
                                                1
                                            )
                                        ).subscribe(observer)
                                    // Registering the observer lets the activity cancel the fetch
                                    // call through compositeDisposable.
                                    activity.compositeDisposable.add(observer)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
