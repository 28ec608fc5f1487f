/*
 * Function object that dismisses the given AlertDialog when invoked.
 */
package app.listeners
import androidx.appcompat.app.AlertDialog

class DismissAction(private val dialog: AlertDialog): ()-> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
