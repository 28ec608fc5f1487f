/*
 * Gson type token for parsing a JSON array into ArrayList<Operator>.
 */
package app.listeners

import com.norlevel.agent.models.Operator
import com.google.gson.reflect.TypeToken

class OperatorsListType : TypeToken<ArrayList<Operator>>()
