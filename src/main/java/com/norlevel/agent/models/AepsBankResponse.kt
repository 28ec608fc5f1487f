package com.norlevel.agent.models

import s4.b_2

/**
 * Unless set, holds no banks, an empty message, status false and statusCode zero.
 */
data class AepsBankResponse(
    @b_2("data")
    var AepsBanks: List<BankData> = listOf(),
    @b_2("message")
    var message: String = "",
    @b_2("status")
    var status: Boolean = false,
    @b_2("statusCode")
    var statusCode: Int = 0
)
