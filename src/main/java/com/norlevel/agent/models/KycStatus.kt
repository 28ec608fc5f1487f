package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * check_kyc response. isKYC 0 opens the KYC form; other values show the status card, and
 * status 1 with isKYC 3 offers a retry.
 */
@Keep
data class KycStatus(
    @SerializedName("IsKYC")
    var isKYC: Int = 0,
    @SerializedName("Status", alternate = ["status"])
    var status: Int = 0,
    @SerializedName("Mobile")
    var mobile: String = "",
    @SerializedName("Pancard")
    var pancard: String = "",
    @SerializedName("MSG", alternate = ["Message", "msg"])
    var msg: String = "",
    @SerializedName("Retailer")
    var retailer: String = "",
    @SerializedName("Alert")
    var alert: String = ""
)
