package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import s4.b_2

/**
 * Latitude and longitude stay null unless set; every other field defaults to empty or zero.
 */
@Keep
data class TwoFARequest(
    @b_2("captureResponse")
    var captureResponse: CaptureResponse = CaptureResponse(),
    @b_2("device_type")
    var deviceType: Int = 0,
    @b_2("latitude")
    var latitude: Double? = null,
    @b_2("longitude")
    var longitude: Double? = null,
    @b_2("password")
    var password: String = "",
    @b_2("username")
    var username: String = ""
)
