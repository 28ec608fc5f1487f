/*
 * Gson type token for KeyValue lists, used for the add-member group list.
 */
package app.listeners

import com.norlevel.agent.models.KeyValue
import com.google.gson.reflect.TypeToken

class GroupKeyValueListType : TypeToken<ArrayList<KeyValue>>()
