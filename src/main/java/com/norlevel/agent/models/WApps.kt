/*
 * Binds three JSON string keys, a URL and its icon and icon-name values, to mutable properties
 * that default to empty strings.
 */
package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WApps(
    @SerializedName("waaps_URL") var wAppsURL: String = "",
    @SerializedName("waaps_URL_Icon") var wAppsURLIcon: String = "",
    @SerializedName("waaps_URL_Icon_Name") var wAppsURLIconName: String = "",
)
