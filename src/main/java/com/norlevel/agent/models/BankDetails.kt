/*
 * Holds one bank account's details read by Gson; every field defaults to an empty string, so
 * absent keys stay empty.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

data class BankDetails(
    @SerializedName("Account_Name")
    var accountName: String = "",
    @SerializedName("Account_No")
    var accountNo: String = "",
    @SerializedName("Account_Type")
    var accountType: String = "",
    @SerializedName("Bank_Name")
    var bankName: String = "",
    @SerializedName("IFSC")
    var iFSC: String = ""
)
