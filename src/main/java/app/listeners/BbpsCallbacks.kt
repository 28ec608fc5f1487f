/*
 * Handles RxJava callbacks for the bill-payment screen: one object serves as both a Consumer and
 * an Action, and the kind fixed at construction picks the branch. There are three flows. A bill
 * fetch uses kinds 0, 2 and 3, a category load uses 4, 6 and 7, and a payment uses 8 and 10, with
 * other kinds falling to the else branch. In each flow one kind shows progress, one handles a
 * typed response and one passes a Throwable to showErrorDialog. A successful fetch sets
 * isProcessing and labels the button "Pay Bill", and a successful payment resets the form, clears
 * isProcessing and restores "Fetch Bill".
 */
package app.listeners

import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.norlevel.agent.activities.BBPSActivity
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.BillerCategory
import com.norlevel.agent.models.FetchedBill
import com.norlevel.agent.models.PayBillResponse
import com.norlevel.agent.utils.getColorStateList
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.showErrorDialog
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import io.reactivex.functions.Consumer
import io.reactivex.functions.Action
import com.google.gson.Gson

// Request callbacks of the BBPS screen; kind selects which request stage is handled
class BbpsCallbacks(val activity: BBPSActivity, val kind: Int) :
    Consumer<Any?>,
    Action {
    /**
     * The value is cast to the type the kind expects, so a payload of the wrong type throws
     * ClassCastException. Any unlisted kind, such as 1, 5, 9 or 11, is treated as an error and its
     * value is cast to Throwable.
     */
    override fun accept(value: Any?) {
        when (kind) {
            0 -> activity.showProgress()
            2 -> {
                value as FetchedBill
                // Only status 1 counts as a fetched bill; any other status shows value.msg in an
                // alert and leaves the current screen state as it is.
                if (value.status == 1) {
                    // The bill is stored on the activity first, because every field below reads it
                    // back through activity.fetchedBill.
                    activity.fetchedBill = value
                    activity.findViewById<LinearLayout>(R.id.llBillDetails).showView()
                    activity.findViewById<AppCompatTextView>(R.id.tvBillAmount).text =
                        activity.fetchedBill.billAmount
                    activity.findViewById<AppCompatTextView>(R.id.tvBillNumber).text =
                        activity.fetchedBill.billNumber
                    activity.findViewById<AppCompatTextView>(R.id.tvName).text =
                        activity.fetchedBill.customerName
                    activity.findViewById<AppCompatTextView>(R.id.tvBillPeriod).text =
                        activity.fetchedBill.billPeriod
                    activity.findViewById<AppCompatTextView>(R.id.tvDate).text =
                        activity.fetchedBill.billDate
                    activity.findViewById<AppCompatTextView>(R.id.tvDueDate).text =
                        activity.fetchedBill.dueDate
                    activity.findViewById<AppCompatTextView>(R.id.tvConvenienceFee).text =
                        activity.fetchedBill.convenienceFees
                    // The editable final amount starts out equal to the fetched bill amount.
                    activity.findViewById<TextInputEditText>(R.id.etFinalBill)
                        .setText(activity.fetchedBill.billAmount)
                    val amountOptions = activity.fetchedBill.amountOptions
                    // The radio group is shown only when options exist. The first option labels
                    // rbEarly and the second labels rbLate, and RadioCheckListener gets the same
                    // list. For example, options ("Early", 100) and ("Late", 120) give "Early :
                    // 100" and "Late : 120".
                    if (!amountOptions.isNullOrEmpty()) {
                        activity.findViewById<RadioGroup>(R.id.rgPayment).showView()
                        activity.findViewById<RadioGroup>(R.id.rgPayment).setOnCheckedChangeListener(
                            RadioCheckListener(
                                activity,
                                amountOptions
                            )
                        )
                        activity.findViewById<MaterialRadioButton>(R.id.rbEarly).text =
                            amountOptions[0].amountName + " : " + amountOptions[0].amountValue
                        activity.findViewById<MaterialRadioButton>(R.id.rbLate).text =
                            amountOptions[1].amountName + " : " + amountOptions[1].amountValue
                    } else
                        activity.findViewById<RadioGroup>(R.id.rgPayment).hideView()
                    // The flag is an int, and only 1 shows the edit icon and message; 0 or any
                    // other value hides both.
                    if (activity.fetchedBill.isAmountEditable == 1) {
                        activity.findViewById<AppCompatImageView>(R.id.ivEdit).showView()
                        activity.findViewById<AppCompatTextView>(R.id.etEAMsg).showView()
                    } else {
                        activity.findViewById<AppCompatImageView>(R.id.ivEdit).hideView()
                        activity.findViewById<AppCompatTextView>(R.id.etEAMsg).hideView()
                    }
                    // Together with the button label, this marks the screen as past the fetch
                    // stage; branch 10 sets both back after a successful payment.
                    activity.isProcessing = true
                    activity.findViewById<MaterialButton>(R.id.btnProceed).text = "Pay Bill"
                } else
                    activity.alertDialog(value.msg, {})
            }
            3 -> showErrorDialog((value as Throwable), activity)
            4 -> activity.showProgress()
            6 -> {
                value as BaseResponse
                if (value.status == 1) {
                    // The TypeToken subclass keeps the generic ArrayList<BillerCategory> type that
                    // Gson needs; a plain class literal would lose it to erasure.
                    val type = BillerCategoryListType().type
                    // The list is parsed from the text form of value.dataList.asJsonArray, with its
                    // element type taken from BillerCategoryListType.
                    val list: ArrayList<BillerCategory> =
                        Gson().fromJson(value.dataList.asJsonArray.toString(), type)
                    // Both lists are appended to, not replaced. Names are built from the whole
                    // category list, deduplicated and sorted, so "Water", "Electricity", "Water"
                    // give "Electricity", "Water".
                    activity.billerCategories.addAll(list)
                    activity.categoryNames.addAll(
                        ArrayList(
                            activity.billerCategories.map { it.billerCategory }
                                .distinct().sorted()
                        )
                    )
                    // The adapter is told its backing list changed, so the new names appear.
                    activity.categoryAdapter.notifyDataSetChanged()
                } else {
                    // On a status other than 1, no categories are added; isAppOut is passed to the
                    // logout dialog.
                    activity.showLogoutDialog(value.isAppOut)
                }
            }
            7 -> showErrorDialog((value as Throwable), activity)
            8 -> activity.showProgress()
            10 -> {
                value as PayBillResponse

                if (value.status == 1) {
                    // A new receipt sheet is inflated for each successful payment and filled from
                    // the response fields.
                    val bottomSheetDialog = BottomSheetDialog(activity)
                    val view = activity.layoutInflater.inflate(R.layout.bottom_sheet_b_b_p_s, null)
                    bottomSheetDialog.setContentView(view)
                    view.findViewById<AppCompatTextView>(R.id.tvHeading)
                        .setTextColor(getPrimaryColorList())
                    view.findViewById<AppCompatTextView>(R.id.tvTransactionId).text =
                        value.transactionID
                    view.findViewById<AppCompatTextView>(R.id.tvDateTime).text =
                        value.transactionDateAndTime
                    view.findViewById<AppCompatTextView>(R.id.tvNumber).text = value.consumerNumber
                    view.findViewById<AppCompatTextView>(R.id.tvProvider).text = value.billerName
                    view.findViewById<AppCompatTextView>(R.id.tvBillPeriod).text =
                        value.billPeriod
                    view.findViewById<AppCompatTextView>(R.id.tvDueDate).text = value.dueDate
                    view.findViewById<AppCompatTextView>(R.id.tvConvenienceFee).text =
                        value.customerConvenienceFees
                    view.findViewById<AppCompatTextView>(R.id.tvPaymentMode).text =
                        value.paymentMode
                    view.findViewById<AppCompatTextView>(R.id.tvResult).text = value.result
                    view.findViewById<AppCompatTextView>(R.id.tvStatus).text =
                        value.transactionStatus
                    // The match ignores case. "SUCCESS" shows green, "Failure" or "Rollback" shows
                    // red, and any other status, such as "Pending", shows blue as still
                    // processing.
                    if (value.transactionStatus.equals("Success", true)) {
                        view.findViewById<AppCompatTextView>(R.id.tvStatus)
                            .setTextColor(getColorStateList(activity, R.color.colorLightGreen))
                        view.findViewById<AppCompatTextView>(R.id.tvHeading2).text =
                            "Your transaction was successful"
                    } else if (value.transactionStatus.equals("Failure", true)
                        || value.transactionStatus.equals("Rollback", true)
                    ) {
                        view.findViewById<AppCompatTextView>(R.id.tvStatus)
                            .setTextColor(getColorStateList(activity, R.color.colorRed))
                        view.findViewById<AppCompatTextView>(R.id.tvHeading2).text =
                            "Your transaction was unsuccessful"
                    } else {
                        view.findViewById<AppCompatTextView>(R.id.tvStatus)
                            .setTextColor(getColorStateList(activity, R.color.colorBlue))
                        view.findViewById<AppCompatTextView>(R.id.tvHeading2).text =
                            "Your transaction is under processing"
                    }
                    bottomSheetDialog.show()
                    // After the receipt is shown, the form returns to the fetch stage: both
                    // pickers are cleared, dynamic fields are removed and the bill details are
                    // hidden.
                    activity.findViewById<AutoCompleteTextView>(R.id.etBillerCategory).setText("")
                    activity.findViewById<AutoCompleteTextView>(R.id.etBillerName).setText("")
                    activity.findViewById<LinearLayout>(R.id.llCustomViews).removeAllViews()
                    activity.findViewById<LinearLayout>(R.id.llBillDetails).hideView()
                    activity.isProcessing = false
                    activity.findViewById<MaterialButton>(R.id.btnProceed).text = "Fetch Bill"
                } else
                    activity.alertDialog(value.result, {})
            }
            else -> showErrorDialog((value as Throwable), activity)
        }
    }

    /**
     * All three branches call hideProgress, so the outcome is the same for every kind.
     */
    override fun run() {
        when (kind) {
            1 -> activity.hideProgress()
            5 -> activity.hideProgress()
            else -> activity.hideProgress()
        }
    }

}
