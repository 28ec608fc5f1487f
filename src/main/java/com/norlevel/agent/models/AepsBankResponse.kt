/*
 * Gson model of a bank-list response: the JSON data array maps onto AepsBanks, beside message,
 * status and statusCode.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

data class AepsBankResponse(
    @SerializedName("data")
    var AepsBanks: List<BankData> = listOf(),
    @SerializedName("message")
    var message: String = "",
    @SerializedName("status")
    var status: Boolean = false,
    @SerializedName("statusCode")
    var statusCode: Int = 0
)
