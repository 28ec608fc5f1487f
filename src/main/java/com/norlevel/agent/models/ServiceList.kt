package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * An e-commerce service (GET_Service_List). ServiceList(0, "All Service", 0) is the no-filter
 * entry.
 */
@Keep
data class ServiceList(
    @SerializedName("Service_ID")
    var serviceID: Int = 0,
    @SerializedName("Service_Name")
    var serviceName: String = "",
    @SerializedName("Status")
    var status: Int = 0
)
