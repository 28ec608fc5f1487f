package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import app.config.RechargePrefs
import com.google.gson.annotations.SerializedName

// Defaults to the stored credentials.
@Keep
data class UserPassword(
    @SerializedName("password")
    var password: String = RechargePrefs.password,
    @SerializedName("username")
    var username: String = RechargePrefs.username
)
