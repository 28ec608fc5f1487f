package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One custom field of an order: the field's label and the text entered.
 */
@Keep
data class JSONData(
    @SerializedName("Key")
    var key: String = "",
    @SerializedName("Value")
    var value: String = ""
)
