package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One margin row from GET_Margin. opType is "Prepaid", "Postpaid" or "DTH"; status "Active" is
 * shown green.
 */
@Keep
data class Commission(
    @SerializedName("OpType")
    var opType: String = "",
    @SerializedName("Provider_Name")
    var providerName: String = "",
    @SerializedName("Margin")
    var margin: Double = 0.0,
    @SerializedName("Status")
    var status: String = ""
)
