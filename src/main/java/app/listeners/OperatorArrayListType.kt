package app.listeners

import com.norlevel.agent.models.Operator
import com.google.gson.reflect.TypeToken

/**
 * Type holder for deserializing a list of [Operator].
 */
class OperatorArrayListType : TypeToken<ArrayList<Operator>>()
