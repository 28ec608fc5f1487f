package app.listeners

import com.norlevel.agent.models.Operator

/**
 * A named subclass keeps ArrayList<Operator> in its generic superclass signature.
 */
class OperatorListToken : x4.a_2<ArrayList<Operator>>()
