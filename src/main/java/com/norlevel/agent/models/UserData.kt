package com.norlevel.agent.models

import androidx.annotation.Keep
import s4.b_2

@Keep
data class UserData(
    @b_2("area") val area: String = "",
    @b_2("city") val city: String = "",
    @b_2("district") val district: String = "",
    @b_2("dob") val dob: String = "",
    @b_2("email") val email: String = "",
    @b_2("first_name") val firstName: String = "",
    @b_2("last_name") val lastName: String = "",
    @b_2("line") val line: String = "",
    @b_2("mobile") val mobile: String = "",
    @b_2("pan_number") val panNumber: String = "",
    @b_2("pincode") val pincode: String = "",
    @b_2("shop_name") val shopName: String = "",
    @b_2("state") val state: String = "",
)
