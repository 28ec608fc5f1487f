package app.listeners

import com.norlevel.agent.models.FundReport
import x4.a_2

/**
 * Fixes the type argument to ArrayList<FundReport> in a named subclass, keeping it at runtime.
 */
class FundReportListType : a_2<ArrayList<FundReport>>()
