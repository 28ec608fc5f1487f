/*
 * Gives Gson the full generic type for parsing a MemberReport list.
 */
package app.listeners

import com.google.gson.reflect.TypeToken
import com.norlevel.agent.models.MemberReport

class MemberReportListType : TypeToken<ArrayList<MemberReport>>()
