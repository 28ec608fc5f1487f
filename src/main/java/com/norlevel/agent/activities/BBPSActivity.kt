/*
 * Builds the bill payment screen: it tints the views with the primary colour and wires two bottom
 * sheets, one listing category names and one listing biller names. It then requests billers once,
 * and only when the network is available. Selection, edit and proceed actions go to listener
 * objects that each receive this activity and an integer index, so the listeners work through the
 * activity's public fields rather than through return values. The request's subscribe, finally,
 * success and error steps are handed to BbpsCallbacks with indices 4 to 7. The resulting observer
 * is held in compositeDisposable with the activity's other subscriptions.
 */
package com.norlevel.agent.activities

import app.adapters.StringListAdapter
import android.os.Bundle
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.BillerCategory
import com.norlevel.agent.models.FetchedBill
import com.norlevel.agent.models.InputObject
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setCursorDrawableTint
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import app.config.RechargePrefs
import app.listeners.BbpsCallbacks
import app.listeners.BbpsClickListener
import app.listeners.BillerSheetClickListener
import app.listeners.BottomSheetShowListener
import app.network.ApiClient
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver

class BBPSActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any sheet can be opened, so reading either adapter earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var categoryAdapter: StringListAdapter
    lateinit var billerAdapter: StringListAdapter

    var isProcessing = false
    var inputObjects: ArrayList<InputObject> = arrayListOf()

    var billerCategories: ArrayList<BillerCategory> = arrayListOf()

    /**
     * Starts as an empty BillerCategory and stays that way until something outside onCreate
     * replaces it.
     */
    var selectedCategory = BillerCategory()
    /**
     * These two lists are what the category and biller adapters are built from, so changes to them
     * must be followed by a notify on the matching adapter before the sheet shows them.
     */
    var categoryNames = arrayListOf<String>()
    var billerNames = arrayListOf<String>()

    /**
     * Holds a default FetchedBill until replaced, so code reading it before any bill is fetched
     * sees default values rather than null.
     */
    var fetchedBill = FetchedBill()

    var selectedCategoryName = ""
    var selectedBillerName = ""

    var billAmount = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_b_b_p_s)

        val root = findViewById<ConstraintLayout>(R.id.root)
        setThemeOnToolbar2("BBPS Bill Payment", root)

        findViewById<AppCompatImageView>(R.id.ivEdit)
            .setImageTintList(getPrimaryColorList())

        findViewById<AppCompatTextView>(R.id.tvFinal)
            .setTextColor(getPrimaryColorList())

        setStatusBarTint(this)
        setInputLayoutColor(
            findViewById(R.id.tilBillerCategory),
            adjustLightness(getPrimaryColor(), 0.2f)
        )
        setInputLayoutColor(
            findViewById(R.id.tilBillerName),
            adjustLightness(getPrimaryColor(), 0.2f)
        )

        setCursorDrawableTint(
            findViewById(R.id.etFinalBill),
            adjustLightness(getPrimaryColor(), 0.2f)
        )

        findViewById<MaterialButton>(R.id.btnProceed)
            .setBackgroundTintList(getPrimaryColorList())
        findViewById<MaterialRadioButton>(R.id.rbEarly)
            .setButtonTintList(getPrimaryColorList())
        findViewById<MaterialRadioButton>(R.id.rbLate)
            .setButtonTintList(getPrimaryColorList())

        // The error is cleared as soon as text becomes non-empty, but it is not turned back on
        // when the text is emptied again.
        findViewById<AutoCompleteTextView>(R.id.etBillerCategory).addOnTextChanged { s ->
            if (s.isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.tilBillerCategory).isErrorEnabled = false
            }
        }
        findViewById<AutoCompleteTextView>(R.id.etBillerName).addOnTextChanged { s ->
            if (s.isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.tilBillerName).isErrorEnabled = false
            }
        }

        // Turning focus off means a tap fires the click listener and opens the sheet instead of
        // the keyboard, so the value can only come from the list.
        findViewById<AutoCompleteTextView>(R.id.etBillerCategory).apply {
            isFocusable = false
            isClickable = true
        }
        findViewById<AutoCompleteTextView>(R.id.etBillerName).apply {
            isFocusable = false
            isClickable = true
        }

        // BottomSheet for Category
        val categoryDialog = BottomSheetDialog(this)
        // Inflated with a null parent because the dialog supplies the parent through
        // setContentView on the next line.
        val categoryView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        categoryDialog.setContentView(categoryView)

        // Both sheets share BillerSheetClickListener, and the trailing index tells them apart: 0 here, 1
        // for the biller sheet.
        categoryAdapter = StringListAdapter(
            categoryNames,
            BillerSheetClickListener(this, categoryDialog, 0)
        )

        categoryView.findViewById<RecyclerView>(R.id.rvBottomSheet).apply {
            layoutManager = LinearLayoutManager(this@BBPSActivity)
            adapter = categoryAdapter
        }

        // The field itself and the layout's end icon each get their own listener instance, built
        // from the same dialog but with a different index.
        findViewById<AutoCompleteTextView>(R.id.etBillerCategory)
            .setOnClickListener(BottomSheetShowListener(categoryDialog, 8))
        findViewById<TextInputLayout>(R.id.tilBillerCategory)
            .setEndIconOnClickListener(BottomSheetShowListener(categoryDialog, 9))

        // BottomSheet for Biller Name
        val nameDialog = BottomSheetDialog(this)
        val nameView = layoutInflater.inflate(R.layout.bottom_sheet, null)
        nameDialog.setContentView(nameView)

        billerAdapter = StringListAdapter(
            billerNames,
            BillerSheetClickListener(this, nameDialog, 1)
        )

        nameView.findViewById<RecyclerView>(R.id.rvBottomSheet).apply {
            layoutManager = LinearLayoutManager(this@BBPSActivity)
            adapter = billerAdapter
        }

        // Unlike the category field, the biller field goes through BillerSheetClickListener with indices
        // 2 and 3 rather than BottomSheetShowListener.
        findViewById<AutoCompleteTextView>(R.id.etBillerName)
            .setOnClickListener(BillerSheetClickListener(this, nameDialog, 2))
        findViewById<TextInputLayout>(R.id.tilBillerName)
            .setEndIconOnClickListener(BillerSheetClickListener(this, nameDialog, 3))

        // The final bill field is locked against touch and focus here, so only code can change its
        // text.
        findViewById<TextInputEditText>(R.id.etFinalBill).apply {
            isClickable = false
            isFocusable = false
            isFocusableInTouchMode = false
        }

        findViewById<AppCompatImageView>(R.id.ivEdit).setOnClickListener(BbpsClickListener(this, 0))

        findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener(BbpsClickListener(this, 1))

        // With no network, no request is made and both name lists stay empty.
        if (isNetworkAvailable(this, true)) {
            // Work runs on the io scheduler and results are observed on the main thread, so the
            // callbacks can touch views.
            val billers = ApiClient
                .service
                .getBillers(RechargePrefs.domain)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(BbpsCallbacks(this, 4))
                .doFinally(BbpsCallbacks(this, 5))
            // Observer built from the success and error callbacks, kept for disposal
            val observer = LambdaObserver(
                BbpsCallbacks(this, 6),
                BbpsCallbacks(this, 7),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
            // Subscribe before adding to compositeDisposable, since the LambdaObserver only gets
            // its upstream once subscribed, and disposing it then cancels the request.
            billers.subscribe(observer)
            compositeDisposable.add(observer)
        }
    }
}
