package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of user_ekyc_otp_validate: the OTP entered and the scanner make ("Morpho" or "Mantra").
 */
@Keep
data class EKycOtpValidate(
    @SerializedName("otp")
    var otp: String = "",
    @SerializedName("device")
    var device: String = ""
)
