package app.listeners

import com.norlevel.agent.models.FilesConfig
import x4.a_2

/**
 * Fixes the type argument to ArrayList<FilesConfig> in a named subclass, keeping it at runtime.
 */
class FilesConfigListType : a_2<ArrayList<FilesConfig>>()
