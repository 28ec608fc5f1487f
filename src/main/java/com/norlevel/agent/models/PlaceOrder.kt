package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The order form sent as JSON in the "formobj" part of Place_Order_Request. mobile stays null
 * until a number is entered. jsonData is meant to carry the custom fields (a JSON array of
 * JSONData) as text.
 */
@Keep
data class PlaceOrder(
    @SerializedName("Service_ID")
    var serviceId: Int = 0,
    @SerializedName("Operator_ID")
    var operatorId: Int = 0,
    @SerializedName("Product_Quantity")
    var productQuantity: String = "1",
    @SerializedName("Amount")
    var amount: Int = 0,
    @SerializedName("Mobile")
    var mobile: String? = null,
    @SerializedName("Email")
    var email: String = "",
    @SerializedName("JSON_Data")
    var jsonData: String = ""
)
