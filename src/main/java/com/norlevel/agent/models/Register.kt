package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Register_Retailer_Self / Forget_Password response. status is text ("1" is success); a non-empty
 * otpPhrase means an OTP step follows.
 */
@Keep
data class Register(
    @SerializedName("Status", alternate = ["status"])
    var status: String = "",
    @SerializedName("OTP_Phrase")
    var otpPhrase: String = "",
    @SerializedName("MSG", alternate = ["Message", "msg"])
    var msg: String = ""
)
