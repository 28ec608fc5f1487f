package app.listeners

import com.norlevel.agent.models.MemberReport
import x4.a_2

/**
 * This subclass fixes the type argument to ArrayList<MemberReport>.
 */
class MemberReportListToken2: a_2<ArrayList<MemberReport>>()
