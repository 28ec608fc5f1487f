package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Fetch_Pay response. result is the message shown on failure; transactionStatus is "Success",
 * "Failure", "Rollback" or a pending state.
 */
@Keep
data class PayBillResponse(
    @SerializedName("Status", alternate = ["status"])
    var status: Int = 0,
    @SerializedName("TransactionID")
    var transactionID: String = "",
    @SerializedName("Transaction_Date_And_Time")
    var transactionDateAndTime: String = "",
    @SerializedName("Consumer_Number")
    var consumerNumber: String = "",
    @SerializedName("Biller_Name")
    var billerName: String = "",
    @SerializedName("Bill_Period")
    var billPeriod: String = "",
    @SerializedName("Due_Date")
    var dueDate: String = "",
    @SerializedName("Customer_Convenience_Fees")
    var customerConvenienceFees: String = "",
    @SerializedName("Payment_Mode")
    var paymentMode: String = "",
    @SerializedName("Result")
    var result: String = "",
    @SerializedName("Transaction_Status")
    var transactionStatus: String = ""
)
