/*
 * Serves several screens with a single click listener. Each public constructor stores a kind code
 * and puts its three objects into target, arg and extra in a fixed order; onClick switches on kind
 * and casts them back, so that order must match the casts or the click throws ClassCastException.
 * Most kinds handle a tap on a bottom-sheet list row: the row's Int tag indexes the item list, the
 * chosen item is written to the activity and shown in its field, and the sheet is closed. The
 * other kinds confirm a calendar choice, answer a web page's JavaScript prompt, or open an ad's
 * target.
 */
package app.listeners2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.JsPromptResult
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.BBPSReportActivity
import com.norlevel.agent.activities.LoginActivity
import com.norlevel.agent.activities.ManageMemberActivity
import com.norlevel.agent.activities.RegisterActivity
import com.norlevel.agent.activities.RequestFundActivity
import com.norlevel.agent.activities.WAppsActivity
import com.norlevel.agent.activities.WebActivity
import com.norlevel.agent.models.AdsItem
import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.utils.CalendarProperties
import com.norlevel.agent.models.KeyValue
import com.norlevel.agent.utils.hideView
import com.v2s.r1v2.R
import app.fragments.AdFragment
import app.config.RechargePrefs

/**
 * The constructor is private so that only the typed constructors below can set kind, which keeps
 * each code paired with the field types its branch expects.
 */
class ClickDispatcher private constructor(
    val kind: Int,
    val target: Any,
    val arg:Any,
    val extra:Any?
): View.OnClickListener  {
    constructor(self: CalendarProperties, dialog:AlertDialog, picker: CalendarView): this(0, self, dialog, picker)
    constructor(self: BBPSReportActivity, items: List<String>, dialog: BottomSheetDialog): this(1, self, items, dialog)
    constructor(items: List<KeyValue>, self: LoginActivity, dialog: BottomSheetDialog): this(2, self, items, dialog)
    constructor(items: List<KeyValue>, self: ManageMemberActivity, dialog: BottomSheetDialog): this(3, items, self, dialog)
    constructor(self:RegisterActivity, items: ArrayList<String>, dialog: BottomSheetDialog): this(4, self, items, dialog)
    constructor(self:RequestFundActivity, items:List<String>, dialog: BottomSheetDialog): this(5, self, items, dialog)
    constructor(self:WAppsActivity, view:View, result:JsPromptResult?): this(6, self, view, result)
    constructor(self:WebActivity, view:View, result:JsPromptResult?): this(7, self, view, result)
    constructor(self:AdsItem, parent:AdFragment, view:View): this(8, self, parent, view)
    /**
     * The else branch handles kind 8 and would also catch any other code.
     */
    override fun onClick(view: View) {
        when(kind) {
            0 -> {
                val self = target as CalendarProperties
                val dialog = arg as AlertDialog
                val picker = extra as CalendarView
                // The dialog is cancelled before the listener is called. If onSelectDateListener
                // is null, the dialog still closes but no dates are reported.
                dialog.cancel()
                self.onSelectDateListener?.onSelect(picker.selectedDates)
            }
            1 -> {
                val self = target as BBPSReportActivity
                val items = arg as List<String>
                val dialog = extra as BottomSheetDialog

                // The tag must be the Int position set when the row was bound; a missing tag or an
                // index past the end of items throws.
                val index = (view.tag as Int)
                val operator = items[index]

                // The chosen string goes into startDate and the etStatus field, and etNumber and
                // endDate are cleared before loadReport runs, so the reload sees the new values.
                self.startDate = operator
                self.findViewById<AutoCompleteTextView>(R.id.etStatus).setText(self.startDate)
                self.findViewById<TextInputEditText>(R.id.etNumber).setText("")
                self.endDate = ""
                self.loadReport()

                dialog.dismiss()
            }
            2 -> {
                val self = target as LoginActivity
                val items = arg as List<KeyValue>
                val dialog = extra as BottomSheetDialog

                val index = (view.tag as Int)
                val role = items[index]
                val roleValue = role.value
                // The stored ROLE is overwritten only for a non-blank value; a blank value keeps
                // the previous preference while the screen still shows the new text.
                if (!roleValue.isBlank()) {
                    RechargePrefs.sharedPreferences.edit().putString("ROLE", roleValue).apply()
                }

                // Spaces are stripped from the role code, so "Master Distributor" becomes
                // "MasterDistributor", while the field shows the label unchanged.
                self.role = role.text.replace(" ", "")
                self.findViewById<AutoCompleteTextView>(R.id.etRole).setText(role.text)

                dialog.dismiss()
            }
            3 -> {
                val self = target as ManageMemberActivity
                val items = arg as List<KeyValue>
                val dialog = extra as BottomSheetDialog

                val index = (view.tag as Int)
                val role = items[index]

                if(role.value == "0") {
                    self.role = ""
                    self.findViewById<AutoCompleteTextView>(R.id.etRole).setText("")
                } else {
                    self.role = role.text.replace(" ", "")
                    self.findViewById<AutoCompleteTextView>(R.id.etRole).setText(role.text)
                }

                dialog.dismiss()
            }
            4 -> {
                val self = target as RegisterActivity
                val items= arg as ArrayList<String>
                val dialog = extra as BottomSheetDialog
                val index = (view.tag as Int)
                // The gender string is stored and shown exactly as listed.
                self.gender = items[index]
                self.findViewById<AutoCompleteTextView>(R.id.etGender).setText(self.gender)
                dialog.dismiss()
            }
            5 -> {
                val self = target as RequestFundActivity
                val items = arg as List<String>
                val dialog = extra as BottomSheetDialog

                val index = (view.tag as Int)
                val role = items[index]

                // requestToRole gets the label without spaces, the field shows the label as is,
                // and any earlier error on the field is cleared.
                self.requestToRole = role.replace(" ", "")
                self. findViewById<AutoCompleteTextView>(R.id.etRequestTo).setText(items[index])
                self. findViewById<TextInputLayout>(R.id.tilRequestTo).isErrorEnabled = false

                // Payment mode, bank and the selected bank id and account are reset, so no earlier
                // choice carries over to the new recipient before loadPaymentData runs.
                self.findViewById<AutoCompleteTextView>(R.id.etPaymentMode).setText("")
                self.findViewById<AutoCompleteTextView>(R.id.etBank).setText("")
                self.findViewById<AppCompatImageView>(R.id.ivInfo).hideView()

                self.selectedBankId = ""
                self.selectedBankAccountNo = ""
                self.findViewById<AppCompatImageView>(R.id.ivInfo).hideView()

                dialog.dismiss()
                self.loadPaymentData()
            }
            6 -> {
                val self = target as WAppsActivity
                val view = arg as View
                val result = extra as JsPromptResult?
                (self.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.findViewById<TextInputEditText>(R.id.etInput).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // confirm hands the typed text back as the page's prompt() answer. When result is
                // null, nothing is returned, but the keyboard is still hidden and dismissAction
                // still runs.
                result?.confirm(view.findViewById<TextInputEditText>(R.id.etInput).text.toString())
                self.dismissAction()
            }
            7 -> {
                val self = target as WebActivity
                val view = arg as View
                val result = extra as JsPromptResult?
                (self.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.findViewById<TextInputEditText>(R.id.etInput).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // This works like kind 6, but it ends with onPromptDismiss on the WebActivity.
                result?.confirm(view.findViewById<TextInputEditText>(R.id.etInput).text.toString())
                self.onPromptDismiss()
            }
            else -> {
                val self = target as AdsItem
                val parent = arg as AdFragment
                val view = extra as View
                // srcType is compared exactly and case-sensitively; any other value makes the
                // click do nothing.
                if("playstore" == self.srcType) {
                    parent.activity?.packageName
                    try {
                        // The src string is opened with ACTION_VIEW. If no app can handle it, a
                        // short snackbar on the clicked view reports it instead of crashing.
                        parent.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(self.src)))
                    } catch (e: ActivityNotFoundException) {
                        Snackbar.make(view, "Unable to open at the moment", Snackbar.LENGTH_SHORT).show()
                    }
                }else if ("website" == self.srcType) {
                    // Website ads open in WebActivity with src as the "url" extra and the ad title
                    // as the "title" extra.
                    parent.startActivity(Intent(parent.activity, WebActivity::class.java).putExtra("url", self.src).putExtra("title", self.title))
                }
            }
        }
    }
}
