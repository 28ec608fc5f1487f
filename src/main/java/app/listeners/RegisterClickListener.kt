/*
 * Handles the registration screen's actions by mode. Mode 0 validates the form and starts
 * registration, mode 1 submits the entered OTP, and any other mode calls the activity's
 * dismissCallback. Mode 0 copies each field's text into activity properties before validating, and
 * submitRegistration(true) runs only when every check passes. Mode 1 stores the OTP as pinCode,
 * shows a progress overlay tinted from the primary colour and calls submitRegistration(false).
 */
package app.listeners

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.RegisterActivity
import com.norlevel.agent.utils.adjustLightness
import com.norlevel.agent.utils.getPrimaryColor
import com.norlevel.agent.utils.hideKeyboard
import com.norlevel.agent.utils.isNetworkAvailable
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R

class RegisterClickListener(private val activity:RegisterActivity,private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode){
            0 ->{
                activity.hideKeyboard()
                // All fields are copied even if validation later fails, so the activity keeps the
                // latest input.
                activity.firstName = activity.findViewById<TextInputEditText>(R.id.etFirstName).text.toString()
                activity.lastName = activity.findViewById<TextInputEditText>(R.id.etLastName).text.toString()
                activity.mobile = activity.findViewById<TextInputEditText>(R.id.etMobile).text.toString()
                activity.email = activity.findViewById<TextInputEditText>(R.id.etEmail).text.toString()
                activity.gender = activity.findViewById<AutoCompleteTextView>(R.id.etGender).text.toString()
                activity.age = activity.findViewById<TextInputEditText>(R.id.etAge).text.toString()
                activity.city = activity.findViewById<TextInputEditText>(R.id.etCity).text.toString()
                activity.address = activity.findViewById<TextInputEditText>(R.id.etAddress).text.toString()
                // isProceed stays false unless the network check and every field check pass.
                // Checks run in order, and only the first failing field gets an error.
                var isProceed = false
                if(isNetworkAvailable(activity,true)) {
                    if(activity.firstName.isEmpty()){
                        activity.findViewById<TextInputLayout>(R.id.tilFirstName).error = "Please enter first name"
                    }else if(activity.lastName.isEmpty()){
                        activity.findViewById<TextInputLayout>(R.id.tilLastName).error = "Please enter last name"
                    }else if(activity.mobile.isEmpty()){
                        activity.findViewById<TextInputLayout>(R.id.tilMobile).error = "Please enter mobile number"
                    }else if((activity.mobile.take(1).toIntOrNull() ?: 0)<6){
                        activity.findViewById<TextInputLayout>(R.id.tilMobile).error = "Number should start with 6, 7, 8 or 9"
                    }else if(activity.mobile.length<10){
                        activity.findViewById<TextInputLayout>(R.id.tilMobile).error = "Please enter valid mobile number"
                    }
                    else if(activity.email.isEmpty()){
                        activity.findViewById<TextInputLayout>(R.id.tilEmail).error = "Please enter email address"
                    }
                    else if(activity.gender.isEmpty()){
                        activity.findViewById<TextInputLayout>(R.id.tilGender).error = "Please select gender"
                    }
                    else if(activity.state.isEmpty()){
                        activity.findViewById<TextInputLayout>(R.id.tilState).error = "Please select state"
                    }
                    else if(activity.city.isEmpty()){
                        activity.findViewById<TextInputLayout>(R.id.tilCity).error = "Please enter city"
                    }
                    else if(activity.address.isEmpty()){
                        activity.findViewById<TextInputLayout>(R.id.tilAddress).error = "Please enter address"
                    }else{
                        // Reached only when the network is available and every field check has
                        // passed.
                        isProceed = true
                    }
                }
                if(isProceed)
                    activity.submitRegistration(true)
            }
            1 -> {
                val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The OTP widgets live in activity.view, not in the activity's own layout. Flag 2
                // is InputMethodManager.HIDE_NOT_ALWAYS.
                manager.hideSoftInputFromWindow(activity.view.findViewById<TextInputEditText>(R.id.etOTP).windowToken, 2)
                // An empty OTP sets an error and sends nothing.
                if(activity.view.findViewById<TextInputEditText>(R.id.etOTP).text.toString().isNotEmpty()){
                    activity.pinCode = activity.view.findViewById<TextInputEditText>(R.id.etOTP).text.toString()
                    activity.view.findViewById<ProgressBar>(R.id.progressBar1).indeterminateTintList =
                        ColorStateList.valueOf(adjustLightness(getPrimaryColor(), 0.3f))
                    activity.view.findViewById<FrameLayout>(R.id.progress1).showView()
                    // false selects the OTP submission path of submitRegistration, as opposed to
                    // true for the form path in mode 0.
                    activity.submitRegistration(false)
                }else{
                    activity.view.findViewById<TextInputLayout>(R.id.tilOtp).error = "Please enter otp"
                }
            }
            else -> {activity.dismissCallback.invoke() }
        }
    }
}
