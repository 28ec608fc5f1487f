/*
 * Gson type token for parsing a JSON array into ArrayList<LayoutConfig>.
 */
package app.listeners

import com.norlevel.agent.models.LayoutConfig
import com.google.gson.reflect.TypeToken

class LayoutConfigListType : TypeToken<ArrayList<LayoutConfig>>()
