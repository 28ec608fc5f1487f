/*
 * Gson type token for ArrayList<MemberReport>, keeping the element type for deserialization.
 */
package app.listeners

import com.norlevel.agent.models.MemberReport
import com.google.gson.reflect.TypeToken

class MemberReportListToken : TypeToken<ArrayList<MemberReport>>()
