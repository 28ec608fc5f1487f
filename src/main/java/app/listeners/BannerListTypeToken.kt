/*
 * Captures the generic type ArrayList<Banners> so Gson can deserialize banner lists.
 */
package app.listeners

import com.google.gson.reflect.TypeToken
import com.norlevel.agent.models.Banners

class BannerListTypeToken : TypeToken<ArrayList<Banners>>()
