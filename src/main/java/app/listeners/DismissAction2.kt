package app.listeners

/**
 * Invoking it does nothing but dismiss the dialog it was given.
 */
class DismissAction2(private val dialog: androidx.appcompat.app.c_2) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
