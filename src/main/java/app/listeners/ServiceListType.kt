/*
 * Gson type token for parsing a JSON array into ArrayList<ServiceList>.
 */
package app.listeners

import com.norlevel.agent.models.ServiceList
import com.google.gson.reflect.TypeToken

class ServiceListType : TypeToken<ArrayList<ServiceList>>()
