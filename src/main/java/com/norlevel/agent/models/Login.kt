package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Login_APP reply: status 1 signed in (with the session token and the user's details), 2 the OTP
 * step is next, other statuses carry the server's message.
 */
@Keep
data class Login(
    @SerializedName("Status", alternate = ["status"])
    var status: Int = 0,
    @SerializedName("MSG", alternate = ["Message", "msg"])
    var msg: String = "",
    @SerializedName("Access_Token")
    var accessToken: String = "",
    @SerializedName("Name")
    var name: String = "",
    @SerializedName("MemberID")
    var memberId: String = "",
    @SerializedName("Mobile")
    var mobile: String = ""
)
