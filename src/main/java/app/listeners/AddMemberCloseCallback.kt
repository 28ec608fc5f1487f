/*
 * No-argument callback that closes the add-member activity with RESULT_OK, passed to kind 10
 * dialogs.
 */
package app.listeners

import android.app.Activity
import com.norlevel.agent.activities.AddMemberActivity

class AddMemberCloseCallback(
    private val activity: AddMemberActivity
) : () -> Unit {
    override fun invoke() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
