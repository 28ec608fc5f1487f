/*
 * Gson model for one ad entry: image links, an integer enabled flag, source, source type and
 * title.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, so each property type added here must be serializable too.
 */
data class AdsItem(
    @SerializedName("image_links")
    var imageLinks: List<String> = listOf(),
    @SerializedName("isEnabled")
    var isEnabled: Int = 0,
    @SerializedName("src")
    var src: String = "",
    @SerializedName("src_type")
    var srcType: String = "",
    @SerializedName("title")
    var title: String = ""
) : Serializable
