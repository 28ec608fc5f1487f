/*
 * Carries an API reply whose payload stays an untyped JsonElement, so it can be parsed later into
 * each endpoint's own shape.
 */
package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class BaseResponse(
    @SerializedName("Data", alternate = ["data","banner_url","config"])
    var dataList: JsonElement,
    @SerializedName("updateInfo")
    var updateInfo: UpdateInfo,
    @SerializedName("MSG", alternate = ["Message","msg"])
    var msg: String = "",
    @SerializedName("Remark")
    var remark: String = "",
    @SerializedName("TransactionMSG")
    var transactionMSG: String = "",
    @SerializedName("Status", alternate = ["status"])
    var status: Int = 0,
    @SerializedName("IsAppOUT")
    var isAppOut: Boolean = false
)
