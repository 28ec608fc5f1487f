/*
 * Gson type token for parsing a JSON array into ArrayList<Commission>.
 */
package app.listeners

import com.norlevel.agent.models.Commission
import com.google.gson.reflect.TypeToken

class CommissionListType : TypeToken<ArrayList<Commission>>()
