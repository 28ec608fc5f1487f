package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A fingerprint capture flattened from the RD service's PidData, sent as JSON inside the AEPS
 * requests. Values the device did not report stay null; iCount and pCount default to 0.
 */
@Keep
data class CaptureResponse(
    @SerializedName("errCode")
    var errCode: String? = null,
    @SerializedName("errInfo")
    var errInfo: String? = null,
    @SerializedName("fCount")
    var fCount: String? = null,
    @SerializedName("fType")
    var fType: String? = null,
    @SerializedName("nmPoints")
    var nmPoints: String? = null,
    @SerializedName("qScore")
    var qScore: String? = null,
    @SerializedName("iCount")
    var iCount: Int = 0,
    @SerializedName("iType")
    var iType: String? = null,
    @SerializedName("pCount")
    var pCount: Int = 0,
    @SerializedName("pType")
    var pType: String? = null,
    @SerializedName("dpID")
    var dpID: String? = null,
    @SerializedName("rdsID")
    var rdsID: String? = null,
    @SerializedName("rdsVer")
    var rdsVer: String? = null,
    @SerializedName("dc")
    var dc: String? = null,
    @SerializedName("mi")
    var mi: String? = null,
    @SerializedName("mc")
    var mc: String? = null,
    @SerializedName("sysid")
    var sysid: String = "",
    @SerializedName("ci")
    var ci: String? = null,
    @SerializedName("sessionKey")
    var sessionKey: String? = null,
    @SerializedName("hmac")
    var hmac: String? = null,
    @SerializedName("PidDatatype")
    var pidDatatype: String? = null,
    @SerializedName("Piddata")
    var piddata: String? = null
)
