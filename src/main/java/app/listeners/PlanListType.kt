package app.listeners

import com.norlevel.agent.models.Plan

/**
 * This is a concrete subclass, so ArrayList<Plan> stays recorded in its generic supertype.
 */
class PlanListType: x4.a_2<ArrayList<Plan>>()
