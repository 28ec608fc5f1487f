package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * user_ekyc_info response. isManualKYC 1 and isEKYC 1 both mean done (1 = yes). Passed to the
 * e-KYC screen as a Serializable extra, which shows textHeader.
 */
@Keep
data class EKycStatus(
    @SerializedName("IsManualKYC")
    var isManualKYC: Int = 0,
    @SerializedName("IsEKYC")
    var isEKYC: Int = 0,
    @SerializedName("TextHeader")
    var textHeader: String = ""
) : Serializable
