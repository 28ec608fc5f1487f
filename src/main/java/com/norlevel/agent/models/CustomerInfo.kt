package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * DTH customer lookup (Customer_Lookup_DTH data object). Connection status "Deactivated" is shown
 * red.
 */
@Keep
data class CustomerInfo(
    @SerializedName("Customer_Name")
    var customerName: String = "",
    @SerializedName("Customer_Balance")
    var customerBalance: String = "",
    @SerializedName("Customer_Next_Recharge")
    var customerNextRecharge: String = "",
    @SerializedName("Customer_Monthly_Recharge")
    var customerMonthlyRecharge: String = "",
    @SerializedName("Customer_Plan_Name")
    var customerPlanName: String = "",
    @SerializedName("Customer_Dth_Connection_Status")
    var customerDthConnectionStatus: String = ""
)
