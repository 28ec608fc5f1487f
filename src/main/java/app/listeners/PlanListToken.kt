package app.listeners

import com.norlevel.agent.models.Plan

/**
 * A named subclass keeps ArrayList<Plan> in its generic superclass signature.
 */
class PlanListToken : x4.a_2<ArrayList<Plan>>()
