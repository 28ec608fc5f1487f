package app.listeners

import com.norlevel.agent.models.EComReport
import java.util.ArrayList

/**
 * Subclassing keeps ArrayList<EComReport> in the class metadata despite type erasure.
 */
class EComReportListToken : x4.a_2<ArrayList<EComReport>>()
