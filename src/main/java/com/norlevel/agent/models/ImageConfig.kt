/*
 * Describes one image entry in JSON: a key, an image resource string, text, and border and URL
 * flags.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and absent keys keep these
 * values.
 */
data class ImageConfig(
    @SerializedName("isBorder")
    var isBorder: Boolean = false,
    @SerializedName("key")
    var key: String = "",
    @SerializedName("img_res")
    var imgRes: String = "",
    @SerializedName("text")
    var text: String = "",
    @SerializedName("isUrl")
    var isUrl: Boolean = false,
)
