/*
 * Gson type token for ArrayList<Operator>, keeping the element type for deserialization.
 */
package app.listeners

import com.norlevel.agent.models.Operator
import com.google.gson.reflect.TypeToken

class OperatorListToken : TypeToken<ArrayList<Operator>>()
