/*
 * Gson type token for parsing a JSON array into ArrayList<FilesConfig>.
 */
package app.listeners

import com.norlevel.agent.models.FilesConfig
import com.google.gson.reflect.TypeToken

class FilesConfigListType : TypeToken<ArrayList<FilesConfig>>()
