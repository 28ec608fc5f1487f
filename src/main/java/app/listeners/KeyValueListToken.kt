/*
 * Carries the type ArrayList<KeyValue> so Gson can parse a JSON array into that list.
 */
package app.listeners

import com.norlevel.agent.models.KeyValue
import java.util.ArrayList
import com.google.gson.reflect.TypeToken

class KeyValueListToken : TypeToken<ArrayList<KeyValue>>()
