package app.listeners

import com.norlevel.agent.models.BBPSReport
import java.util.ArrayList

/**
 * Subclassing keeps ArrayList<BBPSReport> in the class metadata despite type erasure.
 */
class BBPSReportListToken : x4.a_2<ArrayList<BBPSReport>>()
