package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * App_Configuration response. Only status 1 is applied; the alert for the logged-in role
 * (1 master, 2 distributor, 3 retailer) is shown when enabled.
 */
@Keep
data class AppConfiguration(
    @SerializedName("Status", alternate = ["status"])
    var status: Int = 0,
    @SerializedName("config")
    var config: Config = Config(),
    @SerializedName("v2s_alert_master")
    var v2sAlertMaster: V2sAlert = V2sAlert(),
    @SerializedName("v2s_alert_distributor")
    var v2sAlertDistributor: V2sAlert = V2sAlert(),
    @SerializedName("v2s_alert_retailer")
    var v2sAlertRetailer: V2sAlert = V2sAlert()
)
