/*
 * Callback that sets RESULT_OK and finishes the change-password activity only when built with
 * success true; otherwise it does nothing.
 */
package app.listeners

import android.app.Activity
import com.norlevel.agent.activities.ChangePasswordActivity

class ChangePasswordResultCallback(
    private val success: Boolean,
    private val activity: ChangePasswordActivity
) : () -> Unit {
    override fun invoke() {
        if (success) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
