/*
 * Maps one UPI history record from JSON, with every field a nullable, mutable string.
 */
package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each property defaults to an empty string, so a directly built instance holds no nulls, though
 * Gson can still set null from JSON.
 */
@Keep
data class UpiHistory(
    @SerializedName("Amount")
    var amount: String? = "",
    @SerializedName("Client_UPI")
    var clientUPI: String? = "",
    @SerializedName("Collection_ID")
    var collectionID: String? = "",
    @SerializedName("Date")
    var date: String? = "",
    @SerializedName("Status")
    var status: String? = "",
    @SerializedName("UPI_REF_ID")
    var upiRefId: String? = ""
)
