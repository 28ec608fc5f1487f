/*
 * Carries a four-field JSON reply: a message, an order id, a payment URL and an integer status.
 */
package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GenerateOrderId(
    @SerializedName("msg")
    val msg: String,
    @SerializedName("orderid")
    val orderId: String,
    @SerializedName("payment_url")
    val paymentUrl: String,
    @SerializedName("status")
    val status: Int,
)
