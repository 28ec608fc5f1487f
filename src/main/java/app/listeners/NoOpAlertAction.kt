/*
 * One instance serves every caller, since invoke keeps no state.
 */
package app.listeners

/**
 * A no-op callback, used where an alert needs an action but nothing should happen.
 */
class NoOpAlertAction : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val instance = NoOpAlertAction()
    }
}
