/*
 * Turns the plan lookup's reply into the rows of PrepaidPlansActivity and changes its plans list
 * and plansAdapter directly. The subscription uses one instance per role, and kind 1 does nothing
 * in accept because its role is run().
 */
package listeners

import app.listeners.PlanListType
import com.google.gson.Gson
import com.norlevel.agent.activities.PrepaidPlansActivity
import com.norlevel.agent.models.BaseResponse
import com.norlevel.agent.models.Plan
import com.norlevel.agent.utils.showErrorDialog
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The plan lookup's callbacks on the prepaid plans screen, by kind: 0 subscribed (shows the
 * progress), 1 finished (hides it), 2 the reply (status 1 replaces the plans with the parsed
 * list, any other status goes to the logout dialog), 3 an error.
 */
class PrepaidPlansCallback(val activity: PrepaidPlansActivity, val kind: Int) : Consumer<Any?>, Action {

    /**
     * Any instance used as the completion action hides the progress, whatever its kind.
     */
    override fun run() {
        activity.hideProgress()
    }

    override fun accept(value: Any?) {
        when (kind) {
            0 -> activity.showProgress()
            2 -> {
                val response = value as BaseResponse
                if (response.status == 1) {
                    // dataList must be a JSON array. It is turned back into text and parsed as a
                    // list of Plan through PlanListType, so an empty array clears the list.
                    val plans: ArrayList<Plan> =
                        Gson().fromJson(response.dataList.asJsonArray.toString(), PlanListType().type)
                    // The list is emptied and refilled in place rather than replaced, and then
                    // every row is redrawn.
                    activity.plans.clear()
                    activity.plans.addAll(plans)
                    activity.plansAdapter.notifyDataSetChanged()
                } else {
                    activity.showLogoutDialog(response.isAppOut)
                }
            }
            3 -> (value as Throwable).showErrorDialog(activity)
        }
    }
}
