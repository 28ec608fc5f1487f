/*
 * Carries the type ArrayList<LayoutConfig> so Gson can parse a JSON array into that list.
 */
package app.listeners

import com.norlevel.agent.models.LayoutConfig
import java.util.ArrayList
import com.google.gson.reflect.TypeToken

class LayoutConfigListToken : TypeToken<ArrayList<LayoutConfig>>()
