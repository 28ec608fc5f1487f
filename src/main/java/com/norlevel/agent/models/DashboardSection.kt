package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One titled section of DashboardItems. items is an ArrayList because callers append to it.
 */
@Keep
data class DashboardSection(
    @SerializedName("title")
    var title: String = "",
    @SerializedName("items")
    var items: ArrayList<ImageConfig> = arrayListOf()
)
