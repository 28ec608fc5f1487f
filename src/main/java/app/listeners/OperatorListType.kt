package app.listeners

import com.norlevel.agent.models.OperatorList
import x4.a_2

/**
 * Fixes the type argument to ArrayList<OperatorList> in a named subclass, keeping it at runtime.
 */
class OperatorListType : a_2<ArrayList<OperatorList>>()
