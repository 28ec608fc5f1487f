package app.listeners

import com.norlevel.agent.models.MemberReport

/**
 * A named subclass keeps ArrayList<MemberReport> in its generic superclass signature.
 */
class MemberReportListToken : x4.a_2<ArrayList<MemberReport>>()
