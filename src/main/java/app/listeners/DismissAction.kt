package app.listeners

/**
 * Invoking this dismisses the dialog passed in at construction.
 */
class DismissAction(private val dialog: androidx.appcompat.app.c_2): ()-> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
