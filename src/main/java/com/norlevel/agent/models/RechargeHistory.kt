package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One recharge from RechargeHistory / SearchRechargeHistory. rollbackDate is null when the
 * recharge was not refunded.
 */
@Keep
data class RechargeHistory(
    @SerializedName("OrderID")
    var orderID: Int = 0,
    @SerializedName("MobileNo")
    var mobileNo: String = "",
    @SerializedName("Provider")
    var provider: String = "",
    @SerializedName("Type")
    var type: String = "",
    @SerializedName("Via")
    var via: String = "",
    @SerializedName("RollbackDate")
    var rollbackDate: String? = null,
    @SerializedName("TransID")
    var transID: String = "",
    @SerializedName("Status")
    var status: String = "",
    @SerializedName("Date")
    var date: String = "",
    @SerializedName("Amount")
    var amount: Double = 0.0
)
