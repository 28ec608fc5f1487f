package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of an AEPS transaction request. type is 1 balance, 2 withdrawal, 3 mini statement; amount
 * is 1 when no amount applies. bank is the bank's IIN; device is "Morpho" or "Mantra".
 */
@Keep
data class AepsRequestModel(
    @SerializedName("captureResponse")
    var captureResponse: CaptureResponse = CaptureResponse(),
    @SerializedName("aadhaar")
    var aadhaar: String = "",
    @SerializedName("mobile")
    var mobile: String = "",
    @SerializedName("amount")
    var amount: Int = 0,
    @SerializedName("bank")
    var bank: String = "",
    @SerializedName("device")
    var device: String = "",
    @SerializedName("latitude")
    var latitude: Double? = null,
    @SerializedName("longitude")
    var longitude: Double? = null,
    @SerializedName("username")
    var username: String = "",
    @SerializedName("password")
    var password: String = "",
    @SerializedName("type")
    var type: Int = 0
)
