package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One order from Order_Report. status is a code matching a STATUS_FILTERS value (1 requested,
 * 2 processed, 3 success, 4 cancelled).
 */
@Keep
data class EComReport(
    @SerializedName("Id")
    var id: Int = 0,
    @SerializedName("Service_Name")
    var serviceName: String = "",
    @SerializedName("Operator_Name")
    var operatorName: String = "",
    @SerializedName("Member_Id")
    var memberId: String = "",
    @SerializedName("Rate")
    var rate: Double = 0.0,
    @SerializedName("Qty")
    var qty: Int = 0,
    @SerializedName("Operator_Amount")
    var operatorAmount: Double = 0.0,
    @SerializedName("Retailer_Debit_Amount")
    var retailerDebitAmount: Double = 0.0,
    @SerializedName("Created_On")
    var createdOn: String = "",
    @SerializedName("Status")
    var status: Int = 1
)
