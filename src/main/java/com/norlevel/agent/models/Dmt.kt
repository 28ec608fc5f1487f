package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * IMPS gateway response: status 1 opens url; otherwise msg is shown when present.
 */
@Keep
data class Dmt(
    @SerializedName("Status", alternate = ["status"])
    var status: Int = 0,
    @SerializedName("URL", alternate = ["url"])
    var url: String = "",
    @SerializedName("MSG", alternate = ["Message", "msg"])
    var msg: String? = null
)
