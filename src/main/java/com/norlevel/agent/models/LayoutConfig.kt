package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One custom input field from OperatorConfig.parameterJSON. inputLength and inputValueType are
 * numbers held as text (type 2 is numeric).
 */
@Keep
data class LayoutConfig(
    @SerializedName("Key_Name")
    var keyName: String = "",
    @SerializedName("Key_Value")
    var keyValue: String = "",
    @SerializedName("Input_Length")
    var inputLength: String = "0",
    @SerializedName("Input_Value_Type")
    var inputValueType: String = "1",
    @SerializedName("Input_Value_Required")
    var inputValueRequired: Boolean = false
)
