package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One AEPS bank from AepsBankResponse.data; iinNo is sent as the request's bank.
 */
@Keep
data class BankData(
    @SerializedName("bank_name")
    var bankName: String = "",
    @SerializedName("iin_no")
    var iinNo: String = ""
)
