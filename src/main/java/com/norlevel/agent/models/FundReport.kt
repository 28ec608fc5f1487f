/*
 * Describes one fund record exchanged as JSON. Each property is bound by Gson to a key whose
 * spelling differs from the Kotlin name.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

/**
 * Amount is read as a Double and Receipt_ID as an Int, while all four date fields are kept as
 * unparsed strings.
 */
data class FundReport(
    @SerializedName("AC_No")
    var ACNo: String,
    @SerializedName("ActionDate")
    var actionDate: String,
    @SerializedName("Amount")
    var amount: Double,
    @SerializedName("Bank")
    var bank: String,
    @SerializedName("Branch")
    var branch: String,
    @SerializedName("Deposit_Type")
    var depositType: String,
    @SerializedName("Payee")
    var payee: String,
    @SerializedName("Payer")
    var payer: String,
    @SerializedName("Payer_Remark")
    var payerRemark: String,
    @SerializedName("PaymentDate")
    var paymentDate: String,
    @SerializedName("Receipt_ID")
    var receiptID: Int,
    @SerializedName("RefNo")
    var refNo: String,
    @SerializedName("RequestDate")
    var requestDate: String,
    @SerializedName("Status")
    var status: String
)
