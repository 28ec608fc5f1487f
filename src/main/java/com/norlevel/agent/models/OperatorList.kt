package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An e-commerce operator (GET_Operator_List), belonging to the service serviceID. Passed between
 * screens as a Serializable extra. OperatorList(0, "All Operator", 0, 0) is the no-filter entry.
 */
@Keep
data class OperatorList(
    @SerializedName("Operator_ID")
    var operatorID: Int = 0,
    @SerializedName("Operator_Name")
    var operatorName: String = "",
    @SerializedName("Service_ID")
    var serviceID: Int = 0,
    @SerializedName("Status")
    var status: Int = 0
) : Serializable
