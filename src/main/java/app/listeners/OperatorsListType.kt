package app.listeners

import com.norlevel.agent.models.Operator
import x4.a_2

/**
 * Fixes the type argument to ArrayList<Operator> in a named subclass, keeping it at runtime.
 */
class OperatorsListType : a_2<ArrayList<Operator>>()
