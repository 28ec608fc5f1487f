/*
 * Handles two help-screen clicks, chosen by mode. Mode 0 asks the activity to check call
 * permission. Any other mode sends the typed query through an email chooser. The query is checked
 * for emptiness first, and an empty one puts an error on its input layout instead.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import app.config.RechargePrefs
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norlevel.agent.activities.HelpActivity
import com.v2s.r1v2.R

class HelpClickListener(private val activity:HelpActivity,private val mode:Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode){
            0 -> {
                activity.checkPermissionForCall()
            }else -> {
            if(activity.findViewById<TextInputEditText>(R.id.etQuery).text.toString().isNotEmpty()){
                // The recipient is the EMAIL value stored in preferences, or an empty string when
                // it is absent.
                val email = RechargePrefs.sharedPreferences.getString("EMAIL","") ?: ""
                val query = activity.findViewById<TextInputEditText>(R.id.etQuery).text.toString()
                val intent = Intent(Intent.ACTION_SEND)
                intent.data = Uri.parse("mailto:")
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_EMAIL,arrayOf(email))
                intent.putExtra(Intent.EXTRA_SUBJECT,"Need Support")
                intent.putExtra(Intent.EXTRA_TEXT,query)
                try {
                    activity.startActivity(Intent.createChooser(intent, "Choose Email Client..."));
                } catch (t: Exception) {
                    // Any exception from starting the chooser is shown as an alert; a null message
                    // appears as the text "null" because of toString.
                    activity.alertDialog(t.message.toString(), NoOpAlertAction.instance)
                }}else{
                activity.findViewById<TextInputLayout>(R.id.tilQuery).error = "Please enter your query"
            }
            }
        }
    }
}
