package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Balance response. balance is text and may carry an "INR" prefix, which callers strip before
 * parsing it as a number.
 */
@Keep
data class Balance(
    @SerializedName("Status", alternate = ["status"])
    var status: Int = 0,
    @SerializedName("Balance")
    var balance: String = "",
    @SerializedName("CompanyNews")
    var companyNews: String = "",
    @SerializedName("IsAppOUT")
    var isAppOut: Boolean = false,
    @SerializedName("MSG", alternate = ["Message", "msg"])
    var msg: String = ""
)
