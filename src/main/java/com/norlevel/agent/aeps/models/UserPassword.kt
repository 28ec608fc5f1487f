package com.norlevel.agent.aeps.models

import androidx.annotation.Keep
import app.config.RechargePrefs
import s4.b_2

// Defaults to the stored credentials.
@Keep
data class UserPassword(
    @b_2("password")
    var password: String = RechargePrefs.password,
    @b_2("username")
    var username: String = RechargePrefs.username
)
