package app.listeners

import com.norlevel.agent.models.Commission
import x4.a_2

/**
 * Fixes the type argument to ArrayList<Commission> in a named subclass, keeping it at runtime.
 */
class CommissionListType : a_2<ArrayList<Commission>>()
