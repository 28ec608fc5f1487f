package app.listeners

import com.norlevel.agent.models.LayoutConfig
import java.util.ArrayList

/**
 * Subclassing keeps ArrayList<LayoutConfig> in the class metadata despite type erasure.
 */
class LayoutConfigListToken : x4.a_2<ArrayList<LayoutConfig>>()
