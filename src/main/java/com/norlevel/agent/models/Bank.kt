package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Details of the bank chosen for a fund request (FUND_REQUEST_Admin_Bank /
 * FUND_REQUEST_Sponser_Bank with a bank id).
 */
@Keep
data class Bank(
    @SerializedName("Bank_Name")
    var bankName: String = "",
    @SerializedName("Branch_Address")
    var branchAddress: String = "",
    @SerializedName("Account_No")
    var accountNo: String = "",
    @SerializedName("IFSC_Code", alternate = ["IFSC"])
    var ifscCode: String = "",
    @SerializedName("Account_Name")
    var accountName: String = ""
)
