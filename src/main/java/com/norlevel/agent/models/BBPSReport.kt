package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One bill payment from the BBPS Get_Report list.
 */
@Keep
data class BBPSReport(
    @SerializedName("OrderID")
    var orderID: Int = 0,
    @SerializedName("Date")
    var date: String = "",
    @SerializedName("Consumer_Number")
    var consumerNumber: String = "",
    @SerializedName("Operator_Name")
    var operatorName: String = "",
    @SerializedName("Bill_Amount")
    var billAmount: Double = 0.0,
    @SerializedName("R_Debit")
    var rDebit: Double = 0.0,
    @SerializedName("TransactionID")
    var transactionID: String = "",
    @SerializedName("Status")
    var status: String = ""
)
