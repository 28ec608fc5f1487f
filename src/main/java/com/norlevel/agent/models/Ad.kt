/*
 * Gson model that pairs an integer isEnabled flag with its list of AdsItem entries.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

data class Ad(
    @SerializedName("isEnabled")
    var isEnabled: Int = 0,
    @SerializedName("items")
    var items: List<AdsItem> = listOf()
)
