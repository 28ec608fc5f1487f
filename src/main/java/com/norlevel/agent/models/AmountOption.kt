package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One payment amount choice of a fetched bill (e.g. early or late payment amount).
 */
@Keep
data class AmountOption(
    @SerializedName("Amount_Name")
    var amountName: String = "",
    @SerializedName("Amount_Value")
    var amountValue: String = ""
)
