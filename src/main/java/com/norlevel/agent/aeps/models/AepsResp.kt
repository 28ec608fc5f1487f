package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Response to an AEPS transaction. arrData is the mini-statement as JSON array text (a list of
 * Transaction), empty for other operations. Passed on as a Serializable extra.
 */
@Keep
data class AepsResp(
    @SerializedName("Status", alternate = ["status"])
    var status: Int = 0,
    @SerializedName("ArrData")
    var arrData: String = "",
    @SerializedName("MSG", alternate = ["Message", "msg"])
    var msg: String = "",
    @SerializedName("IsAppOUT")
    var isAppOut: Boolean = false,
    @SerializedName("Balance")
    var balance: Double = 0.0,
    @SerializedName("RefNo")
    var refNo: String = ""
) : Serializable
