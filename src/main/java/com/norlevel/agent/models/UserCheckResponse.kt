package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Response model for user check API endpoint
 */
@Keep
data class UserCheckResponse(
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("user_activate_service")
    val userActivateService: Int = 0,
    @SerializedName("user_data")
    val userData: UserData = UserData(),
    @SerializedName("user_exist")
    val userExist: Int = 0,
    @SerializedName("user_onboard")
    val userOnboard: Int = 0,
    @SerializedName("user_service_enquiry")
    val userServiceEnquiry: Int = 0
)
