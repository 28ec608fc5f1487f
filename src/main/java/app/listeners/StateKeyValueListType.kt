/*
 * Gson type token for KeyValue lists, used for the add-member state list.
 */
package app.listeners

import com.norlevel.agent.models.KeyValue
import com.google.gson.reflect.TypeToken

class StateKeyValueListType : TypeToken<ArrayList<KeyValue>>()
