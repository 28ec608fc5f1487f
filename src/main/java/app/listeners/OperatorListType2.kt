package app.listeners

import com.norlevel.agent.models.Operator
import typetoken.TypeTokenHolder

/**
 * Type holder for deserializing a list of [Operator].
 */
class OperatorListType2 : TypeTokenHolder<ArrayList<Operator>>()
