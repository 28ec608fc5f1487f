package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One input a biller asks for. minLength and maxLength are numbers held as text; dataType
 * "NUMERIC" gets a number keyboard.
 */
@Keep
data class BillerInputParam(
    @SerializedName("paramName")
    var paramName: String = "",
    @SerializedName("minLength")
    var minLength: String = "0",
    @SerializedName("maxLength")
    var maxLength: String = "50",
    @SerializedName("dataType")
    var dataType: String = ""
)
