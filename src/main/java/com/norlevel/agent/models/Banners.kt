/*
 * Describes one banner by its image source, link target, type and title, all read from JSON.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

data class Banners(
    @SerializedName("src")
    var src: String,
    @SerializedName("href")
    var href: String,
    @SerializedName("Type")
    var type: String,
    @SerializedName("title")
    var title: String
)
