/*
 * Callback that finishes the fund-request activity with RESULT_OK only when the captured response
 * has status 1; any other status leaves the screen open.
 */
package app.listeners

import android.app.Activity
import com.norlevel.agent.activities.RequestFundActivity
import com.norlevel.agent.models.BaseResponse

class RequestFundSuccessCallback(
    private val response: BaseResponse,
    private val activity: RequestFundActivity
) : () -> Unit {
    override fun invoke() {
        if (response.status == 1) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
