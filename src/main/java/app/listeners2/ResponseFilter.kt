/*
 * Routes the user from a user-check reply. Only a reply with userExist and userOnboard both equal
 * to 1 reaches the AEPS screen, so 1 and 0 goes to onboarding.
 */
package app.listeners2

import android.content.Intent
import com.norlevel.agent.aeps.NewAepsActivity
import com.norlevel.agent.activities.UserOnboardActivity
import com.norlevel.agent.models.UserCheckResponse
import com.norlevel.agent.utils.App
import io.reactivex.functions.Consumer

/**
 * The "AePSBank2" user check: an onboarded user goes on to the AEPS screen, any other to the
 * onboarding screen.
 */
object ResponseFilter : Consumer<UserCheckResponse> {
    override fun accept(response: UserCheckResponse) {
        // With no app context, the reply is ignored.
        val context = App.appContext ?: return
        val screen = if (response.userExist == 1 && response.userOnboard == 1) NewAepsActivity::class.java else UserOnboardActivity::class.java
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-activity
        // context.
        context.startActivity(Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
