/*
 * Carries the type ArrayList<BBPSReport> so Gson can parse a JSON array into that list.
 */
package app.listeners

import com.norlevel.agent.models.BBPSReport
import java.util.ArrayList
import com.google.gson.reflect.TypeToken

class BBPSReportListToken : TypeToken<ArrayList<BBPSReport>>()
