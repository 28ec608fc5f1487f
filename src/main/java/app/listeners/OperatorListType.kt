/*
 * Gson type token for parsing a JSON array into ArrayList<OperatorList>.
 */
package app.listeners

import com.norlevel.agent.models.OperatorList
import com.google.gson.reflect.TypeToken

class OperatorListType : TypeToken<ArrayList<OperatorList>>()
