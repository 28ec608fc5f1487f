package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of user_ekyc_otp_generate: the capture and the scanner make ("Morpho" or "Mantra").
 */
@Keep
data class EKycRequest(
    @SerializedName("captureResponse")
    var captureResponse: CaptureResponse = CaptureResponse(),
    @SerializedName("device")
    var device: String = ""
)
