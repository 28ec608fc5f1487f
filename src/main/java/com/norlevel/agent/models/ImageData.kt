/*
 * Pairs a string tag with an optional Uri.
 */
package com.norlevel.agent.models

import android.net.Uri
import com.google.gson.annotations.SerializedName

/**
 * Both fields have defaults, so ImageData() is valid.
 */
data class ImageData(
    @SerializedName("tag")
    var tag: String = "",
    @SerializedName("uri")
    var uri: Uri? = null
)
