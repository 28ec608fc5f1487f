/*
 * Gson type token that keeps the ArrayList<MemberReport> element type for deserialization.
 */
package app.listeners

import com.norlevel.agent.models.MemberReport
import com.google.gson.reflect.TypeToken

class MemberReportArrayListToken: TypeToken<ArrayList<MemberReport>>()
