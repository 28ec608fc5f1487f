/*
 * Holds one AlertDialog so that a () -> Unit callback can close it.
 */
package app.listeners
import androidx.appcompat.app.AlertDialog

/**
 * Invoking it does nothing but dismiss the dialog it was given.
 */
class OtpDialogDismissAction(private val dialog: AlertDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
