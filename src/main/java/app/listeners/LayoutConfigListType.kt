package app.listeners

import com.norlevel.agent.models.LayoutConfig
import x4.a_2

/**
 * Fixes the type argument to ArrayList<LayoutConfig> in a named subclass, keeping it at runtime.
 */
class LayoutConfigListType : a_2<ArrayList<LayoutConfig>>()
