/*
 * It is a singleton object, so every dialog passes the same instance.
 */
package app.listeners

/**
 * A no-op callback for dialogs that need no follow-up action.
 */
object NoOpDialogAction : () -> Unit {
    override fun invoke() {
    }
}
