/*
 * Runs a postpaid bill-payment screen that collects a number, an amount and an operator, and
 * fetches the operator list into a bottom-sheet picker. onCreate wires views and hands clicks and
 * Rx events to PostpaidClickListener, PostpaidCallback and ActionClickListener, each told apart by
 * an integer code. Those helpers read and write this activity's public fields, so the fields carry
 * the form's state between calls. showPaymentState(1) must run before states 2 to 4, because it
 * inflates the dialogView they update. A contact-picker result with request code 101 fills the
 * number field.
 */
package com.norlevel.agent.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.OperatorAdapter
import app.config.RechargePrefs
import app.listeners.ActionClickListener
import app.listeners.BottomSheetShowListener
import app.listeners.PostpaidCallback
import app.listeners.PostpaidClickListener
import app.network.ApiClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.Operator
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.getPrimaryColorList
import com.norlevel.agent.utils.getTextColorList
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class PostpaidActivity : BaseActivity() {
    @JvmField
    var operatorId="";
    @JvmField
    var operatorName=""
    @JvmField
    var amount=""
    @JvmField
    var number=""
    /**
     * The adapter is built over this same list instance, so items put into it appear in the bottom
     * sheet once the adapter is notified.
     */
    @JvmField
    var operators:ArrayList<Operator>
    @JvmField
    var dialog:AlertDialog?=null
    lateinit var dialogView:View
    lateinit var operatorAdapter:OperatorAdapter
    /**
     * operators is declared without an initializer, so it is assigned here, before onCreate builds
     * the adapter over it.
     */
    init {
        operators=java.util.ArrayList()
    }

    /**
     * Drives a single payment dialog by state. State 1 builds and shows it, and states 2 to 4
     * restyle that same view with a header, icon, message and buttons. States 2 to 4 only show
     * buttons and never hide them, so visibility builds up over successive calls. Calling 2, 3 or
     * 4 before 1 throws, since dialogView is lateinit.
     */
    fun showPaymentState(state:Int, message:String){
        when(state){
            1->{
                val builder = AlertDialog.Builder(this)
                dialogView = View.inflate(this, R.layout.dialog_recharge, null)
                builder.setView(dialogView)



                dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).setBackgroundColor(getPrimaryColor())
                dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).setTextColor(getTextColorList())
                dialogView.findViewById<AppCompatTextView>(R.id.tvOperator).text=getString(R.string.bill_pay_for,operatorName)
                dialogView.findViewById<AppCompatTextView>(R.id.tvNumber).text=number
                // amount must parse as a number here, or toFloat throws; for example "250" is
                // formatted through the balance string as 250.0.
                dialogView.findViewById<AppCompatTextView>(R.id.tvAmount).text=getString(R.string.balance,amount.toFloat())
                dialogView.findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList=ColorStateList.valueOf(adjustLightness(Color.parseColor(RechargePrefs.bodyColor), 0.6f))


                // Not cancelable, so the dialog closes only through its buttons' listeners.
                builder.setCancelable(false)
                dialog = builder.create()
                dialog!!.show()


                // Listeners are attached after show(), on the inflated view; codes 2, 3 and 4 map
                // the positive, neutral and negative buttons.
                dialogView.findViewById<MaterialButton>(R.id.btnPositive).setOnClickListener(PostpaidClickListener(this,2))
                dialogView.findViewById<MaterialButton>(R.id.btnNeutral).setOnClickListener(PostpaidClickListener(this,3))
                dialogView.findViewById<MaterialButton>(R.id.btnNegative).setOnClickListener(PostpaidClickListener(this,4))

            }
            // Check-mark state: only Close is revealed, and it keeps its code 4 listener from
            // state 1.
            2->{
                dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).text="Order Summary"
                dialogView.findViewById<AppCompatImageView>(R.id.ivImage).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_mark_button))
                dialogView.findViewById<AppCompatImageView>(R.id.ivImage).showView()
                dialogView.findViewById<AppCompatTextView>(R.id.tvMsg).text=message
                dialogView.findViewById<MaterialButton>(R.id.btnNegative).showView()


                dialogView.findViewById<MaterialButton>(R.id.btnNegative).text="Close"

            }

            // Cancel-icon state: Retry (code 2), the neutral button (code 3) and Close are all
            // revealed; the neutral button keeps the label from the layout.
            3->{

                dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).text="Order Summary"
                dialogView.findViewById<AppCompatImageView>(R.id.ivImage).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cancel))
                dialogView.findViewById<AppCompatImageView>(R.id.ivImage).showView()
                dialogView.findViewById<AppCompatTextView>(R.id.tvMsg).text=message
                dialogView.findViewById<MaterialButton>(R.id.btnPositive).showView()
                dialogView.findViewById<MaterialButton>(R.id.btnNeutral).showView()
                dialogView.findViewById<MaterialButton>(R.id.btnNegative).showView()

                dialogView.findViewById<MaterialButton>(R.id.btnPositive).text="Retry"
                dialogView.findViewById<MaterialButton>(R.id.btnNegative).text="Close"

            }

            // Unknown-icon state: the neutral button is relabelled Check Status and its code 3
            // listener is replaced with code 5.
            4->{
                dialogView.findViewById<AppCompatTextView>(R.id.tvHeader).text="Order Summary"
                dialogView.findViewById<AppCompatImageView>(R.id.ivImage).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_unknown))
                dialogView.findViewById<AppCompatImageView>(R.id.ivImage).showView()
                dialogView.findViewById<AppCompatTextView>(R.id.tvMsg).text=message
                dialogView.findViewById<MaterialButton>(R.id.btnNeutral).showView()
                dialogView.findViewById<MaterialButton>(R.id.btnNeutral).text="Check Status"
                dialogView.findViewById<MaterialButton>(R.id.btnNeutral).setOnClickListener(PostpaidClickListener(this,5))
                dialogView.findViewById<MaterialButton>(R.id.btnNegative).showView()
                dialogView.findViewById<MaterialButton>(R.id.btnNegative).text="Close"

            }

        }
    }
    /**
     * Builds the form, themes inputs from the primary colour, sets up the operator bottom sheet,
     * and starts loading operators if the network is up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_postpaid)
        val root=findViewById<ConstraintLayout>(R.id.root)
        setThemeOnToolbar2("Postpaid Recharge",root)
        setStatusBarTint(this)
        // Each input layout gets the primary colour adjusted by 0.2 through adjustLightness.
        findViewById<TextInputLayout>(R.id.tilNumber).setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        findViewById<TextInputLayout>(R.id.tilAmount).setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))
        findViewById<TextInputLayout>(R.id.tilOperator).setInputLayoutColor(adjustLightness(getPrimaryColor(),0.2f))

        findViewById<MaterialButton>(R.id.btnProceed).backgroundTintList=getPrimaryColorList()

        // Code 0 goes to the number field's end icon, and code 1 goes to Proceed below.
        findViewById<TextInputLayout>(R.id.tilNumber).setEndIconOnClickListener(PostpaidClickListener(this,0))
        // The operator field cannot take focus or typed input; taps open the bottom sheet instead.
        findViewById<AutoCompleteTextView>(R.id.etOperator).isFocusable=false
        findViewById<AutoCompleteTextView>(R.id.etOperator).isClickable=true

        // One bottom sheet instance is shared by the show listeners and the adapter's click
        // listener.
        val bottomSheet= BottomSheetDialog(this)
        val bottomSheetView=layoutInflater.inflate(R.layout.bottom_sheet,null)
        bottomSheet.setContentView(bottomSheetView)
        operatorAdapter=OperatorAdapter(operators,ActionClickListener(this,bottomSheet))
        bottomSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        bottomSheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter=operatorAdapter

        // Each field clears its error as soon as its text becomes non-empty; clearing the text
        // does not restore the error.
        findViewById<TextInputEditText>(R.id.etNumber).addOnTextChanged{
            if(it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilNumber).isErrorEnabled=false
            }

        }

        findViewById<TextInputEditText>(R.id.etAmount).addOnTextChanged{
            if(it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilAmount).isErrorEnabled=false
            }

        }
        findViewById<AutoCompleteTextView>(R.id.etOperator).addOnTextChanged{
            if(it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilOperator).isErrorEnabled=false
            }

        }

        // Tapping the field and tapping the end icon both open the sheet, with codes 0 and 1.
        findViewById<AutoCompleteTextView>(R.id.etOperator).setOnClickListener(BottomSheetShowListener(bottomSheet,0))
        findViewById<TextInputLayout>(R.id.tilOperator).setEndIconOnClickListener(BottomSheetShowListener(bottomSheet,1))
        findViewById<MaterialButton>(R.id.btnProceed).setOnClickListener(PostpaidClickListener(this,1))

        // Without a network the request is never made and the operator list stays empty. When it
        // runs, the network work happens on an io thread and results arrive on the main thread.
        // The callback gets code 0 on subscribe, 1 on terminate, 2 on success and 3 on error. The
        // disposable is kept in compositeDisposable.
        if(isNetworkAvailable(this,true)){
            compositeDisposable.add(ApiClient.service
                .getPostpaidOperators("json", RechargePrefs.domain,RechargePrefs.securityToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PostpaidCallback(this,0))
                .doOnTerminate(PostpaidCallback(this,1))
                .subscribe(PostpaidCallback(this,2), PostpaidCallback(this,3)))
        }


    }

    /**
     * Handles the contact-pick result and fills the number field with the picked phone number.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 101 with RESULT_OK is handled; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 101) {
            data?.also {
                try {
                    val uri: Uri? = it.data
                    // A null uri or cursor, an empty cursor or a missing NUMBER column throws, and
                    // the catch below swallows it, leaving the field unchanged.
                    val c: Cursor? = contentResolver.query(uri!!, null, null, null, null)
                    val number = c!!.use { it.moveToFirst(); it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) }
                    // Whitespace is stripped first, so "+91 98765 43210" becomes "+919876543210".
                    // The prefix check then gives "9876543210"; numbers without "+91" are set as
                    // they are.
                    val cleanedNumber = number.replace("\\s".toRegex(), "")
                    if(cleanedNumber.startsWith("+91")){
                        findViewById<TextInputEditText>(R.id.etNumber).setText(cleanedNumber.removePrefix("+91"))
                    }else{
                        findViewById<TextInputEditText>(R.id.etNumber).setText(cleanedNumber)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
