/*
 * Gson type token for parsing a JSON array into ArrayList<FundReport>.
 */
package app.listeners

import com.norlevel.agent.models.FundReport
import com.google.gson.reflect.TypeToken

class FundReportListType : TypeToken<ArrayList<FundReport>>()
