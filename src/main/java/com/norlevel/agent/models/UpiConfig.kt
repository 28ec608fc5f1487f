/*
 * Holds a configuration response of URLs, key, salt, message and status, mapping each snake_case
 * JSON key to a Kotlin property through Gson annotations.
 */
package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * No property has a default value, so every field must be supplied when the class is built in
 * code.
 */
@Keep
data class UpiConfig(
    @SerializedName("history_url")
    val historyUrl: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("landing_url")
    val landingUrl: String,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("order_generate_url")
    val orderGenerateUrl: String,
    @SerializedName("salt")
    val salt: String,
    @SerializedName("status")
    val status: Int
)
