package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One AEPS transaction from the report list. isAgentSettled 0 means not settled;
 * agentSettleType 0 none, 1 to wallet, 2 to bank.
 */
@Keep
data class AepsReport(
    @SerializedName("OrderId")
    var orderId: String = "",
    @SerializedName("Date")
    var date: String = "",
    @SerializedName("Mobile")
    var mobile: String = "",
    @SerializedName("AadhaarNo")
    var aadhaarNo: String = "",
    @SerializedName("Amount")
    var amount: Double = 0.0,
    @SerializedName("RCR")
    var RCR: Double = 0.0,
    @SerializedName("Status")
    var status: String = "",
    @SerializedName("RefNo")
    var refNo: String = "",
    @SerializedName("IsAgentSettled")
    var isAgentSettled: Int = 0,
    @SerializedName("AgentSettleType")
    var agentSettleType: Int = 0
)
