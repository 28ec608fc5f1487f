/*
 * Runs a prepaid recharge screen: it collects a mobile number, an amount and an operator, fetches
 * the operator list once at start, and opens a status dialog for the order. Clicks and request
 * callbacks go to PrepaidClickListener, PrepaidCallback, ActionClickListener and
 * BottomSheetShowListener objects built with integer codes, and those objects reach back into this
 * activity. The public fields hold the form state they share. showStatus must be called with
 * status 1 first, because statuses 2 to 4 edit the dialog view that status 1 inflates.
 * onActivityResult fills the number field from a picked contact (request 101) and the amount field
 * from an "Amount" extra (request 201).
 */
package com.norlevel.agent.activities

import app.adapters.OperatorAdapter

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.Operator
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.primaryColor
import com.norlevel.agent.utils.primaryColorList
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showView
import com.norlevel.agent.utils.textColorList
import com.v2s.r1v2.R

import app.config.RechargePrefs

import java.util.regex.Pattern

import app.listeners.ActionClickListener
import app.listeners.BottomSheetShowListener
import app.listeners.PrepaidCallback
import app.listeners.PrepaidClickListener

import app.network.ApiClient

import io.reactivex.schedulers.Schedulers

import io.reactivex.android.schedulers.AndroidSchedulers

class PrepaidActivity : BaseActivity() {

    /**
     * Created in onCreate over the operators list and shown in the bottom sheet's RecyclerView.
     */
    lateinit var operatorAdapter: OperatorAdapter
    /**
     * Assigned only when showStatus(1) builds the recharge dialog; reading it earlier throws
     * because it is lateinit.
     */
    lateinit var dialog: AlertDialog
    /**
     * Inflated dialog_recharge layout; statuses 2, 3 and 4 of showStatus change it in place, so
     * they need status 1 to have run first.
     */
    lateinit var view: View

    @JvmField
    var operators: ArrayList<Operator> = arrayListOf()
    @JvmField
    var number = ""
    @JvmField
    var amount = ""
    @JvmField
    var operatorName = ""
    @JvmField
    var operatorId = ""
    @JvmField
    var selectedPlan = ""

    /**
     * Wires the three inputs, the operator bottom sheet and the action buttons, then starts the
     * operator request if a network is available.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prepaid)

        val root = findViewById<ConstraintLayout>(R.id.root)
        setThemeOnToolbar2("Prepaid Recharge", root)

        setStatusBarTint(this)

        // Each input layout gets the primary colour lightened by 0.2.
        findViewById<TextInputLayout>(R.id.tilNumber).setInputLayoutColor(primaryColor.adjustLightness(0.2f))
        findViewById<TextInputLayout>(R.id.tilAmount).setInputLayoutColor(primaryColor.adjustLightness(0.2f))
        findViewById<TextInputLayout>(R.id.tilOperator).setInputLayoutColor(primaryColor.adjustLightness(0.2f))

        findViewById<MaterialButton>(R.id.btnProceed).setBackgroundTintList(primaryColorList)

        // Click code 0, the number field's end icon, picks a contact.
        findViewById<TextInputLayout>(R.id.tilNumber).setEndIconOnClickListener(PrepaidClickListener(this, 0))

        // Stores every change in number, clears a shown error once the text is non-empty, and
        // rechecks whether plans and offers may be shown.
        findViewById<TextInputEditText>(R.id.etNumber).addOnTextChanged { s ->
            number = s
            if (s.isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.tilNumber).isErrorEnabled = false
            }

            updatePlansVisibility()
        }

        // The amount and operator watchers only clear errors; number is the only field these
        // watchers store.
        findViewById<TextInputEditText>(R.id.etAmount).addOnTextChanged { s ->
            if (s.isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.tilAmount).isErrorEnabled = false
            }
        }

        findViewById<AutoCompleteTextView>(R.id.etOperator).addOnTextChanged { s ->
            if (s.isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.tilOperator).isErrorEnabled = false
            }
        }

        // Not focusable but clickable, so a tap on the operator field goes to the click listener
        // set below instead of opening a keyboard.
        findViewById<AutoCompleteTextView>(R.id.etOperator).isFocusable = false
        findViewById<AutoCompleteTextView>(R.id.etOperator).isClickable = true

        // One bottom sheet is built here and reused for every operator pick; the adapter's click
        // listener receives it too.
        val bottomSheetDialog = BottomSheetDialog(this)
        val bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        bottomSheetDialog.setContentView(bottomSheetView)

        operatorAdapter = OperatorAdapter(operators, ActionClickListener(this, bottomSheetDialog))
        bottomSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        bottomSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = operatorAdapter

        // The field and its end icon open the same sheet, with codes 2 and 3 passed to the
        // listener.
        findViewById<AutoCompleteTextView>(R.id.etOperator).setOnClickListener(BottomSheetShowListener(bottomSheetDialog, 2))
        findViewById<TextInputLayout>(R.id.tilOperator).setEndIconOnClickListener(BottomSheetShowListener(bottomSheetDialog, 3))

        // Codes 1, 2 and 3 pick the PrepaidClickListener action for plans, best offer and proceed.
        findViewById<AppCompatTextView>(R.id.tvPlans).setOnClickListener(PrepaidClickListener(this, 1))
        findViewById<AppCompatTextView>(R.id.tvBestOffer).setOnClickListener(PrepaidClickListener(this, 2))
        findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener(PrepaidClickListener(this, 3))

        // Without a network the request is skipped and operators stays empty. Otherwise the call
        // runs on the IO scheduler, delivers on the main thread, runs callbacks 0 and 1 on
        // subscribe and on terminate, and callbacks 2 and 3 on success and on error. The
        // disposable is added to compositeDisposable.
        if (isNetworkAvailable(this, true)) {
            compositeDisposable.add(
                ApiClient.service.getPrepaidOperators("json", RechargePrefs.domain, RechargePrefs.securityToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(PrepaidCallback(this, 0))
                    .doOnTerminate(PrepaidCallback(this, 1))
                    .subscribe(PrepaidCallback(this, 2), PrepaidCallback(this, 3))
            )
        }

    }

    /**
     * Drives the recharge dialog by status: 1 builds and shows it, and 2, 3 and 4 put a success,
     * failure or unknown result into the same view. Any other status does nothing.
     */
    fun showStatus(status: Int, message: String) {
        when (status) {
            1 -> {
                val builder = AlertDialog.Builder(this)

                // Saved in view so later calls can change this same layout.
                view = View.inflate(this, R.layout.dialog_recharge, null)
                builder.setView(view)

                view.findViewById<AppCompatTextView>(R.id.tvHeader).setBackgroundColor(primaryColor)
                view.findViewById<AppCompatTextView>(R.id.tvHeader).setTextColor(textColorList)

                view.findViewById<AppCompatTextView>(R.id.tvOperator).text = getString(R.string.recharge_for, operatorName)
                view.findViewById<AppCompatTextView>(R.id.tvNumber).text = number
                // amount must parse as a float here; otherwise toFloat throws before the dialog is
                // shown.
                view.findViewById<AppCompatTextView>(R.id.tvAmount).text = getString(R.string.balance, amount.toFloat())

                // Tints the progress bar from RechargePrefs.bodyColor, which must be a colour
                // string Color.parseColor accepts, lightened by 0.6.
                view.findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList = ColorStateList.valueOf(Color.parseColor(RechargePrefs.bodyColor).adjustLightness(0.6f))

                // With cancel turned off, the dialog closes only through its buttons, using codes
                // 4, 5 and 6.
                builder.setCancelable(false)

                dialog = builder.create()
                dialog.show()

                view.findViewById<MaterialButton>(R.id.btnPositive).setOnClickListener(PrepaidClickListener(this, 4))
                view.findViewById<MaterialButton>(R.id.btnNeutral).setOnClickListener(PrepaidClickListener(this, 5))
                view.findViewById<MaterialButton>(R.id.btnNegative).setOnClickListener(PrepaidClickListener(this, 6))
            }

            // Success shows the check mark and the message, and leaves only the negative button
            // labelled Close.
            2 -> {
                view.findViewById<AppCompatTextView>(R.id.tvHeader).text = "Order Summary"
                view.findViewById<AppCompatImageView>(R.id.ivImage).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_check_mark_button))
                view.findViewById<AppCompatImageView>(R.id.ivImage).showView()
                view.findViewById<AppCompatTextView>(R.id.tvMsg).text = message
                view.findViewById<MaterialButton>(R.id.btnNegative).showView()
                view.findViewById<MaterialButton>(R.id.btnNegative).text = "Close"
            }

            // Failure shows all three buttons, with the positive one relabelled Retry.
            3 -> {
                view.findViewById<AppCompatTextView>(R.id.tvHeader).text = "Order Summary"
                view.findViewById<AppCompatImageView>(R.id.ivImage).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_cancel))
                view.findViewById<AppCompatImageView>(R.id.ivImage).showView()
                view.findViewById<AppCompatTextView>(R.id.tvMsg).text = message
                view.findViewById<MaterialButton>(R.id.btnPositive).showView()
                view.findViewById<MaterialButton>(R.id.btnNeutral).showView()
                view.findViewById<MaterialButton>(R.id.btnNegative).showView()
                view.findViewById<MaterialButton>(R.id.btnPositive).text = "Retry"
                view.findViewById<MaterialButton>(R.id.btnNegative).text = "Close"
            }

            // Unknown result shows the neutral button as Check Status.
            4 -> {
                view.findViewById<AppCompatTextView>(R.id.tvHeader).text = "Order Summary"
                view.findViewById<AppCompatImageView>(R.id.ivImage).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_unknown))
                view.findViewById<AppCompatImageView>(R.id.ivImage).showView()
                view.findViewById<AppCompatTextView>(R.id.tvMsg).text = message
                view.findViewById<MaterialButton>(R.id.btnNeutral).showView()
                view.findViewById<MaterialButton>(R.id.btnNeutral).text = "Check Status"
                // Replaces the code 5 listener that status 1 set on this button with code 7.
                view.findViewById<MaterialButton>(R.id.btnNeutral).setOnClickListener(PrepaidClickListener(this, 7))
                view.findViewById<MaterialButton>(R.id.btnNegative).showView()
                view.findViewById<MaterialButton>(R.id.btnNegative).text = "Close"
            }
        }
    }

    /**
     * For example, "9000000000" passes once an operator is chosen. "5000000000" fails because its
     * first digit is not above 5, and a non-digit first character becomes 0 and fails.
     */
    fun updatePlansVisibility() {
        // Plans and offers are shown only for a full 10-digit number starting above 5 with an operator chosen
        if (number.length == 10 && (number.take(1).toIntOrNull() ?: 0) > 5 && operatorName.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llPlansOffers).showView()
        } else {
            // INVISIBLE keeps the row's space in the layout, so nearby views do not move when it
            // hides.
            findViewById<LinearLayout>(R.id.llPlansOffers).setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Only RESULT_OK results are handled; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101 && data != null) {
                try {
                    val uri: Uri? = data.data

                    // A null uri or cursor throws from !! into the catch below, leaving the number
                    // field unchanged.
                    val cursor = contentResolver.query(uri!!, null, null, null, null)!!

                    // The first row's "data1" column is read and the cursor is closed by use. An
                    // empty cursor or a missing column also throws into the catch.
                    val mobileNumber = cursor.use { it.moveToFirst(); it.getString(it.getColumnIndex("data1")) }

                    // Drop all whitespace from the picked contact number
                    val pattern = Pattern.compile("\\s")
                    val matcher = pattern.matcher(mobileNumber)

                    // For example, "+91 90000 00000" becomes "+919000000000".
                    val cleanedNumber = matcher.replaceAll("")

                    // Only a leading +91 is removed, so the example becomes "9000000000". Setting
                    // the text fires the number watcher, which refreshes plans visibility.
                    if (cleanedNumber.startsWith("+91")) {
                        findViewById<TextInputEditText>(R.id.etNumber).setText(cleanedNumber.substringAfter("+91"))
                    } else {
                        findViewById<TextInputEditText>(R.id.etNumber).setText(cleanedNumber)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == 201) {
                // A null data or a missing extra passes null to setText.
                findViewById<TextInputEditText>(R.id.etAmount).setText(data?.getStringExtra("Amount"))
            }
        }

    }
}
