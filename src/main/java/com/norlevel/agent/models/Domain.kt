package com.norlevel.agent.models

import s4.b_2

/**
 * Each b_2 string differs from its property name, such as bgTextColor and "Body_TEXTColor", so
 * renaming one leaves the other unchanged; every field is required.
 */
data class Domain(
    @field:b_2("BodyColor")
    var bodyColor: String,
    @field:b_2("Body_TEXTColor")
    var bgTextColor: String,
    @field:b_2("CompanyName")
    var companyName: String,
    @field:b_2("Copyright")
    var copyright: String,
    @field:b_2("Email")
    var email: String,
    @field:b_2("logo1")
    var logo1: String,
    @field:b_2("logo2")
    var logo2: String,
    @field:b_2("MSG")
    var msg: String,
    @field:b_2("Mobile")
    var mobile: String,
    @field:b_2("Protocol")
    var protocol: String,
    @field:b_2("Screen_BGColor")
    var bgColor: String,
    @field:b_2("Status")
    var status: Int,
    @field:b_2("TEXTColor")
    var textColor: String,
    @field:b_2("Validated_Domain")
    var validatedDomain: String
)
