/*
 * Holds a user's profile and address as strings. Each @SerializedName key ties a property to its
 * snake_case JSON name, so Gson reads and writes that name rather than the Kotlin one.
 */
package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserData(
    @SerializedName("area") val area: String = "",
    @SerializedName("city") val city: String = "",
    @SerializedName("district") val district: String = "",
    @SerializedName("dob") val dob: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("first_name") val firstName: String = "",
    @SerializedName("last_name") val lastName: String = "",
    @SerializedName("line") val line: String = "",
    @SerializedName("mobile") val mobile: String = "",
    @SerializedName("pan_number") val panNumber: String = "",
    @SerializedName("pincode") val pincode: String = "",
    @SerializedName("shop_name") val shopName: String = "",
    @SerializedName("state") val state: String = "",
)
