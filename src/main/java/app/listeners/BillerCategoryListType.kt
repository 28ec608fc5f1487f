/*
 * Gives Gson the full generic type for parsing a BillerCategory list.
 */
package app.listeners

import com.google.gson.reflect.TypeToken
import com.norlevel.agent.models.BillerCategory

class BillerCategoryListType : TypeToken<ArrayList<BillerCategory>>()
