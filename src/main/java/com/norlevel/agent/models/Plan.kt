package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A recharge plan. amount is a number held as text.
 */
@Keep
data class Plan(
    @SerializedName("Amount")
    var amount: String = "0",
    @SerializedName("Validity")
    var validity: String = "",
    @SerializedName("Description")
    var description: String = ""
)
