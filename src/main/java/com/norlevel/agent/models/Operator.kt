package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A recharge operator (prepaid, postpaid or DTH list): name shown, opCode sent.
 */
@Keep
data class Operator(
    @SerializedName("Operator_Name")
    var operatorName: String = "",
    @SerializedName("OpCode")
    var opCode: String = "",
    @SerializedName("Logo")
    var logo: String = ""
)
