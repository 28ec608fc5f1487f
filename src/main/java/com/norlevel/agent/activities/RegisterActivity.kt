/*
 * Sets up a registration form and sends its data through ApiClient. In onCreate it tints every
 * input layout and the proceed button with the primary color lightened by 0.2. It turns the gender
 * and state fields into pickers that open bottom-sheet lists, and hides a field's error once its
 * text becomes non-empty. When the network check passes, it also loads states with getStates.
 * submitRegistration later passes the class's string fields, in a fixed order, to
 * registerRetailer. In both requests, RegisterHandler instances tagged with integer codes receive
 * the subscribe, terminate, success and error events.
 */
package com.norlevel.agent.activities

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.models.KeyValue
import com.norlevel.agent.utils.addOnTextChanged
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.setInputLayoutColor
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R
import app.listeners.ActionClickListener
import app.listeners.AuthProgressConsumer
import app.listeners.BottomSheetShowListener
import app.listeners.RegisterClickListener
import app.listeners.RegisterHandler
import app.listeners2.ClickDispatcher
import app.adapters.KeyValueAdapter
import app.adapters.StringListAdapter
import app.network.ApiClient
import app.config.RechargePrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RegisterActivity:BaseActivity() {

    @JvmField
    var dismissCallback: () -> Unit = {}
    /**
     * This and the string fields below start empty and are read only by submitRegistration.
     * Nothing in this class assigns them, so they must be set elsewhere before a submission.
     */
    var firstName = ""
    var lastName = ""
    var mobile = ""
    var email = ""
    var gender = ""
    var age = ""
    var state = ""
    var city = ""
    var address = ""
    var pinCode = ""
    @JvmField
    var referralCode = ""
    var partnerId=""

    /**
     * Starts empty and is handed to the state sheet's KeyValueAdapter in onCreate.
     */
    @JvmField
    var stateList = arrayListOf<KeyValue>()
    lateinit var stateAdapter: KeyValueAdapter
    /**
     * onCreate assigns only a local variable of the same name, not this field. This field must be
     * assigned before view is read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var sheetView: View
    /** The OTP dialog's view, as the click listener reads it. */
    val view: View get() = sheetView
    companion object {
        const val DEFAULT_FLAG=0
    }


    /**
     * setContentView must run first, because every findViewById call below depends on the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        val rootView = findViewById<ConstraintLayout>(R.id.root)
        setThemeOnToolbar2("Register",rootView)
        setStatusBarTint(this)
        val tilFirstName=findViewById<TextInputLayout>(R.id.tilFirstName)
        tilFirstName.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        val tilLastName=findViewById<TextInputLayout>(R.id.tilLastName)
        tilLastName.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        val tilMobile=findViewById<TextInputLayout>(R.id.tilMobile)
        tilMobile.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        val tilEmail=findViewById<TextInputLayout>(R.id.tilEmail)
        tilEmail.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        val tilGender=findViewById<TextInputLayout>(R.id.tilGender)
        tilGender.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        val tilAge=findViewById<TextInputLayout>(R.id.tilAge)
        tilAge.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        val tilState=findViewById<TextInputLayout>(R.id.tilState)
        tilState.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        val tilCity=findViewById<TextInputLayout>(R.id.tilCity)
        tilCity.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        val tilAddress=findViewById<TextInputLayout>(R.id.tilAddress)
        tilAddress.setInputLayoutColor(getPrimaryColor().adjustLightness(0.2f))
        val btnProceed = findViewById<MaterialButton>(R.id.btnProceed)
        btnProceed.backgroundTintList = ColorStateList.valueOf(getPrimaryColor().adjustLightness(0.2f))
        // Turning off focus keeps the keyboard from opening, so these two fields change only
        // through their click listeners and the bottom sheets.
        val etGender=findViewById<AutoCompleteTextView>(R.id.etGender)
        etGender.isFocusable= false
        etGender.isClickable = true
        val etState=findViewById<AutoCompleteTextView>(R.id.etState)
        etState.isFocusable= false
        etState.isClickable = true
        //for gender selector
        val bottomSheet = BottomSheetDialog(this)
         val sheetView=layoutInflater.inflate(R.layout.bottom_sheet,null)
        bottomSheet.setContentView(sheetView)
        val list=arrayListOf("Male","Female")
        // The dispatcher gets the same list the adapter shows, plus the dialog.
        val adapter=StringListAdapter(list, ClickDispatcher(this,list,bottomSheet))
        sheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        sheetView.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter
        // The field and its end icon open the same dialog but pass different integer tags, 6 and
        // 7. The state picker below uses 8 and 9.
        etGender.setOnClickListener(BottomSheetShowListener(bottomSheet,6))
        tilGender.setEndIconOnClickListener(BottomSheetShowListener(bottomSheet,7))
        //for state selector
        val listSelector = BottomSheetDialog(this)
        val view=layoutInflater.inflate(R.layout.bottom_sheet,null)
        listSelector.setContentView(view)
        // stateAdapter is assigned here, before the getStates request further down, so it is
        // already set when that request's handlers run.
        stateAdapter= KeyValueAdapter(stateList, ActionClickListener(this,listSelector))
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter=stateAdapter
        etState.setOnClickListener(BottomSheetShowListener(listSelector,8))
        tilState.setEndIconOnClickListener(BottomSheetShowListener(listSelector,9))

        val etFirstName=findViewById<TextInputEditText>(R.id.etFirstName)
        // Errors are cleared only when text becomes non-empty. Emptying a field again does not
        // bring its error back. This pattern repeats for each field below.
        etFirstName.addOnTextChanged {
            if (it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilFirstName).isErrorEnabled=false
            }
        }
        val etLastName=findViewById<TextInputEditText>(R.id.etLastName)
        etLastName.addOnTextChanged {
            if (it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilLastName).isErrorEnabled=false
            }
        }
        val etMobile=findViewById<TextInputEditText>(R.id.etMobile)
        etMobile.addOnTextChanged {
            if (it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilMobile).isErrorEnabled=false
            }
        }
        val etEmail=findViewById<TextInputEditText>(R.id.etEmail)
        etEmail.addOnTextChanged {
            if (it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilEmail).isErrorEnabled=false
            }
        }
        etGender.addOnTextChanged {
            if (it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilGender).isErrorEnabled=false
            }
        }
        etState.addOnTextChanged {
            if (it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilState).isErrorEnabled=false
            }
        }
        val etCity=findViewById<TextInputEditText>(R.id.etCity)
        etCity.addOnTextChanged {
            if (it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilCity).isErrorEnabled=false
            }
        }

        val etAddress=findViewById<TextInputEditText>(R.id.etAddress)
        etAddress.addOnTextChanged {
            if (it.isNotEmpty()){
                findViewById<TextInputLayout>(R.id.tilAddress).isErrorEnabled=false
            }
        }
        // Tapping proceed goes through RegisterClickListener with code 0. Any checks before
        // submitRegistration live in that listener.
        btnProceed.setOnClickListener(RegisterClickListener(this, 0))
        // If this check fails, getStates is never called and stateList stays empty.
        if(isNetworkAvailable(this,true)){
            // A fixed literal is passed here, while submitRegistration passes
            // RechargePrefs.domain.
            val call = ApiClient.service.getStates("domain.example")
            // The network call runs on the io scheduler, and results come back on the main thread
            // so the handlers can touch views. Handler codes 3 and 4 cover subscribe and
            // terminate, and 5 and 6 cover success and error.
            val disposable = call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(RegisterHandler(this, 3))
                .doOnTerminate(RegisterHandler(this, 4))
                .subscribe(RegisterHandler(this, 5),
                    RegisterHandler(this, 6))
            // The subscription is kept in compositeDisposable, along with any registration
            // requests.
            compositeDisposable.add(disposable)
        }

    }
    /**
     * withLoader is passed to AuthProgressConsumer when the request is subscribed. If the network
     * check fails, nothing is sent and no handler runs. Handler codes are 0 for terminate, 1 for
     * success and 2 for error.
     */
    fun submitRegistration(withLoader:Boolean){
        if (isNetworkAvailable(this,true)){
            // The arguments are positional, so their order must match registerRetailer's
            // parameters. Whatever value a field holds at call time is sent, including an empty
            // string.
            val call = ApiClient.service.registerRetailer(firstName,lastName,mobile,email,gender,age,state,city,address,pinCode,referralCode, RechargePrefs.domain)
           val disposable = call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(AuthProgressConsumer(withLoader,this))
            .doOnTerminate(RegisterHandler(this, 0))
            .subscribe(RegisterHandler(this, 1),
                RegisterHandler(this, 2))

            compositeDisposable.add(disposable)
        }
    }



}
