/*
 * Drives a DTH recharge screen: the user types a number and amount, picks an operator from a
 * bottom sheet, and confirms a recharge in a dialog. onCreate styles the views, wires listeners
 * and starts loading the operator list. The entered values live in the public fields, which the
 * listener and callback classes receive this activity to work with, each tagged with a numeric
 * code. showStatusDialog must first run with code 1 to build dialogView before codes 2 to 4 can
 * reuse it to show a result.
 */
package com.norlevel.agent.activities

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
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
import com.norlevel.agent.utils.*
import com.norlevel.agent.utils.showView as show
import com.norlevel.agent.utils.hideView as hide
import com.v2s.r1v2.R
import app.adapters.OperatorAdapter
import app.config.RechargePrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.listeners.ActionClickListener
import app.listeners.BottomSheetShowListener
import app.listeners.DthCallback
import app.listeners.DthClickListener
import app.network.ApiClient

class DTHActivity : BaseActivity() {

	/**
	 * Both rechargeDialog and dialogView below are assigned only by showStatusDialog code 1, so
	 * reading them earlier throws UninitializedPropertyAccessException.
	 */
	lateinit var operatorAdapter: OperatorAdapter
	lateinit var customerInfoSheet: BottomSheetDialog
	lateinit var rechargeDialog: AlertDialog
	lateinit var customerInfoView: View
	lateinit var dialogView: View

	/**
	 * The same list object is handed to OperatorAdapter in onCreate, so the adapter and this field
	 * start out referring to one list.
	 */
	var operators = arrayListOf<Operator>()
	@JvmField
	var pendingMessage = ""
	@JvmField
	var operator = ""
	@JvmField
	var amount = ""
	@JvmField
	var number = ""

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Request code 201 carries a chosen amount back in the "Amount" extra; when data is null
		// the safe call passes null to setText.
		if (resultCode == Activity.RESULT_OK && requestCode == 201) {
			findViewById<TextInputEditText>(R.id.etAmount).setText(data?.getStringExtra("Amount"))
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_dth)

		val root = findViewById<ConstraintLayout>(R.id.root)

		setThemeOnToolbar2("DTH Recharge", root)
		setStatusBarTint(this@DTHActivity)

		// All three input layouts get the same adjustLightness(primaryColor, 0.2f) colour so the
		// fields match the themed button.
		findViewById<TextInputLayout>(R.id.tilNumber)
			.setInputLayoutColor(adjustLightness(primaryColor, 0.2f))
		findViewById<TextInputLayout>(R.id.tilAmount)
			.setInputLayoutColor(adjustLightness(primaryColor, 0.2f))
		findViewById<TextInputLayout>(R.id.tilOperator)
			.setInputLayoutColor(adjustLightness(primaryColor, 0.2f))
		findViewById<MaterialButton>(R.id.btnProceed).backgroundTintList = primaryColorList

		// Non-focusable but clickable, so a tap reaches the click listener that opens the operator
		// sheet instead of bringing up the keyboard.
		findViewById<AutoCompleteTextView>(R.id.etOperator).isFocusable = false
		findViewById<AutoCompleteTextView>(R.id.etOperator).isClickable = true

		// The operator picker sheet is built once here and reused; the adapter's click listener
		// gets the same dialog instance.
		val dialog = BottomSheetDialog(this@DTHActivity)
		val view = layoutInflater.inflate(R.layout.bottom_sheet, null)
		dialog.setContentView(view)

		operatorAdapter = OperatorAdapter(operators, ActionClickListener(this@DTHActivity, dialog))
		view.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager = LinearLayoutManager(this@DTHActivity)
		view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = operatorAdapter

		// Errors are cleared only once text is non-empty; deleting the text back to empty does not
		// bring the error back.
		addOnTextChanged(findViewById<TextInputEditText>(R.id.etNumber)) {
			if (it.isNotEmpty())
				findViewById<TextInputLayout>(R.id.tilNumber).isErrorEnabled = false
		}
		addOnTextChanged(findViewById<TextInputEditText>(R.id.etAmount)) {
			if (it.isNotEmpty())
				findViewById<TextInputLayout>(R.id.tilAmount).isErrorEnabled = false
		}
		addOnTextChanged(findViewById<AutoCompleteTextView>(R.id.etOperator)) {
			if (it.isNotEmpty())
				findViewById<TextInputLayout>(R.id.tilOperator).isErrorEnabled = false
		}

		// Tapping the field and tapping its end icon both open the same sheet, through listeners
		// tagged 12 and 13.
		findViewById<AutoCompleteTextView>(R.id.etOperator).setOnClickListener(BottomSheetShowListener(dialog, 12))
		findViewById<AppCompatTextView>(R.id.tvPlans).setOnClickListener(DthClickListener(this@DTHActivity, 0))
		findViewById<TextInputLayout>(R.id.tilOperator).setEndIconOnClickListener(BottomSheetShowListener(dialog, 13))

		customerInfoSheet = BottomSheetDialog(this@DTHActivity)
		customerInfoView = layoutInflater.inflate(R.layout.bottom_sheet_customer_info, null)
		customerInfoSheet.setContentView(customerInfoView)

		findViewById<AppCompatTextView>(R.id.tvInfo).setOnClickListener(DthClickListener(this@DTHActivity, 1))
		findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener(DthClickListener(this@DTHActivity, 2))
		// This second watcher on etNumber runs alongside the error-clearing one above, keeping
		// number current and rechecking whether info and plans links may show.
		addOnTextChanged(findViewById<TextInputEditText>(R.id.etNumber)) {
			number = it
			updateInfoVisibility()
		}

		// The operator list is requested only when the network check passes; otherwise the list
		// keeps whatever it held. Callbacks tagged 4 to 7 handle subscribe, terminate, success and
		// error, and the subscription joins compositeDisposable.
		if (isNetworkAvailable(this@DTHActivity, true)) {
			compositeDisposable.add(
				ApiClient.service.getDthOperators("json", RechargePrefs.domain, RechargePrefs.securityToken)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSubscribe(DthCallback(this@DTHActivity, 4))
					.doOnTerminate(DthCallback(this@DTHActivity, 5))
					.subscribe(DthCallback(this@DTHActivity, 6), DthCallback(this@DTHActivity, 7))
			)
		}

	}

	// Code 1 builds and shows the recharge dialog; 2, 3 and 4 show a success, failure or unknown result in it
	fun showStatusDialog(code: Int, msg: String) {
		when (code) {
			1 -> {
				// Each call with code 1 inflates a fresh view and replaces dialogView, so later
				// result codes update only the newest dialog.
				dialogView = View.inflate(this@DTHActivity, R.layout.dialog_recharge, null)
				val builder = AlertDialog.Builder(this)
				builder.setView(dialogView)

				dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).setBackgroundColor(primaryColor)
				dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).setTextColor(backgroundTextColorList)

				dialogView.findViewById<AppCompatTextView>(R.id.tvOperator).text = getString(R.string.recharge_for, operator)
				dialogView.findViewById<AppCompatTextView>(R.id.tvNumber).text = number
				// amount must parse as a float, so "150" becomes 150.0 for the balance string; a
				// non-numeric value throws NumberFormatException.
				dialogView.findViewById<AppCompatTextView>(R.id.tvAmount).text = getString(R.string.balance, amount.toFloat())

				// RechargePrefs.bodyColor must be a string Color.parseColor accepts, such as
				// "#RRGGBB", or this throws IllegalArgumentException.
				dialogView.findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList =
					ColorStateList.valueOf(adjustLightness(Color.parseColor(RechargePrefs.bodyColor), 0.6f))

				// Back presses and outside taps cannot dismiss the dialog, so it closes only
				// through its buttons.
				builder.setCancelable(false)

				rechargeDialog = builder.create()

				rechargeDialog.show()

				// Button listeners are attached after show(), tagged 3, 4 and 5 for positive,
				// neutral and negative.
				dialogView.findViewById<MaterialButton>(R.id.btnPositive).setOnClickListener(DthClickListener(this, 3))
				dialogView.findViewById<MaterialButton>(R.id.btnNeutral).setOnClickListener(DthClickListener(this, 4))
				dialogView.findViewById<MaterialButton>(R.id.btnNegative).setOnClickListener(DthClickListener(this, 5))

			}
			// On success only the Close button is revealed.
			2 -> {
				dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).text = "Order Summary"
				dialogView.findViewById<AppCompatImageView>(R.id.ivImage).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_check_mark_button))
				dialogView.findViewById<AppCompatImageView>(R.id.ivImage).show()
				dialogView.findViewById<AppCompatTextView>(R.id.tvMsg).text = msg
				dialogView.findViewById<MaterialButton>(R.id.btnNegative).show()
				dialogView.findViewById<MaterialButton>(R.id.btnNegative).text = "Close"
			}
			// On failure all three buttons show, with positive relabelled Retry; the neutral
			// button keeps its layout text.
			3 -> {
				dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).text = "Order Summary"
				dialogView.findViewById<AppCompatImageView>(R.id.ivImage).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_cancel))
				dialogView.findViewById<AppCompatImageView>(R.id.ivImage).show()
				dialogView.findViewById<AppCompatTextView>(R.id.tvMsg).text = msg
				dialogView.findViewById<MaterialButton>(R.id.btnPositive).show()
				dialogView.findViewById<MaterialButton>(R.id.btnNeutral).show()
				dialogView.findViewById<MaterialButton>(R.id.btnNegative).show()

				dialogView.findViewById<MaterialButton>(R.id.btnPositive).text = "Retry"
				dialogView.findViewById<MaterialButton>(R.id.btnNegative).text = "Close"
			}
			// For an unknown result the neutral button is relabelled and its code 4 listener
			// replaced by one tagged 6.
			4 -> {
				dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).text = "Order Summary"
				dialogView.findViewById<AppCompatImageView>(R.id.ivImage).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_unknown))
				dialogView.findViewById<AppCompatImageView>(R.id.ivImage).show()
				dialogView.findViewById<AppCompatTextView>(R.id.tvMsg).text = msg
				dialogView.findViewById<MaterialButton>(R.id.btnNeutral).show()
				dialogView.findViewById<MaterialButton>(R.id.btnNeutral).text = "Check Status"
				dialogView.findViewById<MaterialButton>(R.id.btnNeutral).setOnClickListener(DthClickListener(this, 6))
				dialogView.findViewById<MaterialButton>(R.id.btnNegative).show()
				dialogView.findViewById<MaterialButton>(R.id.btnNegative).text = "Close"
			}
		}
	}

	/**
	 * The links show only when the number has at least five characters and an operator is set:
	 * "1234" hides them, while "98765" with an operator shows them.
	 */
	fun updateInfoVisibility() {
		if (number.length < 5 || operator.isEmpty()) {
			findViewById<AppCompatTextView>(R.id.tvInfo).hide()
			findViewById<AppCompatTextView>(R.id.tvPlans).hide()
		} else {
			findViewById<AppCompatTextView>(R.id.tvInfo).show()
			findViewById<AppCompatTextView>(R.id.tvPlans).show()
		}
	}

}
