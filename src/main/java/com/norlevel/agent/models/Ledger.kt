package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One ledger entry; exactly one of debit and credit is normally non-zero.
 */
@Keep
data class Ledger(
    @SerializedName("Date")
    var date: String = "",
    @SerializedName("Debit")
    var debit: Double = 0.0,
    @SerializedName("Credit")
    var credit: Double = 0.0,
    @SerializedName("Balance")
    var balance: Double = 0.0,
    @SerializedName("Description")
    var description: String = ""
)
