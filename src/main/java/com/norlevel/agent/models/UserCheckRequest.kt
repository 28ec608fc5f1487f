/*
 * Builds the body of a user check request, taking credentials and domain from RechargePrefs unless
 * passed in.
 */
package com.norlevel.agent.models

import androidx.annotation.Keep
import app.config.RechargePrefs
import com.google.gson.annotations.SerializedName

/**
 * RechargePrefs defaults are read whenever an instance is created without those arguments, so new
 * requests pick up later preference changes; app_type and device_type default to "1".
 */
@Keep
data class UserCheckRequest(
    @SerializedName("app_type")
    val appType: String = "1",
    @SerializedName("device_type")
    val deviceType: String = "1",
    @SerializedName("domain_name")
    val domainName: String = RechargePrefs.enteredDomain,
    @SerializedName("password")
    val password: String = RechargePrefs.password,
    @SerializedName("username")
    val username: String = RechargePrefs.username
)
