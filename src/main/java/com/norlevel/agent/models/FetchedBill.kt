package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Fetch_Bill response. firstInput, odr, postdata1 and postdata2 are sent back unchanged with
 * Fetch_Pay. amountOptions is null or empty when the bill has a single amount;
 * isAmountEditable 1 lets the user change the amount.
 */
@Keep
data class FetchedBill(
    @SerializedName("Status", alternate = ["status"])
    var status: Int = 0,
    @SerializedName("MSG", alternate = ["Message", "msg"])
    var msg: String = "",
    @SerializedName("Bill_Amount")
    var billAmount: String = "",
    @SerializedName("Bill_Number")
    var billNumber: String = "",
    @SerializedName("Customer_Name")
    var customerName: String = "",
    @SerializedName("Bill_Period")
    var billPeriod: String = "",
    @SerializedName("Bill_Date")
    var billDate: String = "",
    @SerializedName("Due_Date")
    var dueDate: String = "",
    @SerializedName("Convenience_Fees")
    var convenienceFees: String = "",
    @SerializedName("amount_options")
    var amountOptions: List<AmountOption>? = null,
    @SerializedName("Is_Amount_Editable")
    var isAmountEditable: Int = 0,
    @SerializedName("first_input")
    var firstInput: String = "",
    @SerializedName("odr")
    var odr: String = "",
    @SerializedName("Postdata_1")
    var postdata1: String = "",
    @SerializedName("Postdata_2")
    var postdata2: String = ""
)
