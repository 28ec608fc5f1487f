/*
 * Wraps an API reply whose payload is a list of T, alongside its status, message, remark and
 * update details.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

/**
 * Alternate names let Gson fill data from Data, data, banner_url or config keys.
 */
data class BaseListResponse<T>(
    @SerializedName("Data", alternate = ["data","banner_url","config"])
    var data: MutableList<T> = mutableListOf(),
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
): JSONConvertible
