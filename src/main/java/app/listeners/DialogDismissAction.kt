/*
 * Wraps an AlertDialog in a plain function that dismisses it when called.
 */
package app.listeners

import androidx.appcompat.app.AlertDialog

class DialogDismissAction(val dialog: AlertDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
