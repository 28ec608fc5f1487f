package app.listeners

import com.norlevel.agent.models.ServiceList
import x4.a_2

/**
 * Fixes the type argument to ArrayList<ServiceList> in a named subclass, keeping it at runtime.
 */
class ServiceListType : a_2<ArrayList<ServiceList>>()
