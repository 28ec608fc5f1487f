/*
 * Request body that Gson writes under keys such as device_type and captureResponse; latitude and
 * longitude are nullable, and the credentials default to empty strings.
 */
package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept through code shrinking so that Gson's reflection still finds these fields.
 */
@Keep
data class TwoFARequest(
    @SerializedName("captureResponse")
    var captureResponse: CaptureResponse = CaptureResponse(),
    @SerializedName("device_type")
    var deviceType: Int = 0,
    @SerializedName("latitude")
    var latitude: Double? = null,
    @SerializedName("longitude")
    var longitude: Double? = null,
    @SerializedName("password")
    var password: String = "",
    @SerializedName("username")
    var username: String = ""
)
