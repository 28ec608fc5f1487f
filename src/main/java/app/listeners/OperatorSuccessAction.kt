/*
 * Used as a dialog callback, it holds the activity and closes it when invoked.
 */
package app.listeners

import com.norlevel.agent.activities.OperatorActivity

/**
 * Runs after the message of a placed order is closed: the order is done, so the screen closes.
 */
class OperatorSuccessAction(
    private val activity: OperatorActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
