package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One mini-statement line from AepsResp.arrData. type is "Cr" or "Dr"; all values are text.
 */
@Keep
data class Transaction(
    @SerializedName("Date")
    var date: String = "",
    @SerializedName("Type")
    var type: String = "",
    @SerializedName("Narration")
    var narration: String = "",
    @SerializedName("Amount")
    var amount: String = ""
)
