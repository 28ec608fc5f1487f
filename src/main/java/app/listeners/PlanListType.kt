/*
 * Captures ArrayList<Plan> as a Gson TypeToken so the generic list type survives erasure.
 */
package app.listeners

import com.norlevel.agent.models.Plan
import com.google.gson.reflect.TypeToken

class PlanListType: TypeToken<ArrayList<Plan>>()
