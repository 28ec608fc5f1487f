/*
 * Gson type token for ArrayList<Plan>, keeping the element type for deserialization.
 */
package app.listeners

import com.norlevel.agent.models.Plan
import com.google.gson.reflect.TypeToken

class PlanListToken : TypeToken<ArrayList<Plan>>()
