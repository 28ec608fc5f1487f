/*
 * Shared callback that does nothing, for dialogs needing no follow-up action.
 */
package app.listeners

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
