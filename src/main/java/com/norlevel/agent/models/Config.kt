package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Dashboard configuration: the web-apps link and the ads. Config() gives empty values, so the
 * dashboard can hold one before the response arrives.
 */
@Keep
data class Config(
    @SerializedName("waaps")
    var wApps: WApps = WApps(),
    @SerializedName("ad")
    var ad: Ad = Ad()
)
