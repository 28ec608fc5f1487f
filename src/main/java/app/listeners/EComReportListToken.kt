/*
 * Carries the type ArrayList<EComReport> so Gson can parse a JSON array into that list.
 */
package app.listeners

import com.norlevel.agent.models.EComReport
import java.util.ArrayList
import com.google.gson.reflect.TypeToken

class EComReportListToken : TypeToken<ArrayList<EComReport>>()
