package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName string differs from its property name, such as bgTextColor and "Body_TEXTColor", so
 * renaming one leaves the other unchanged; every field is required.
 */
data class Domain(
    @field:SerializedName("BodyColor")
    var bodyColor: String,
    @field:SerializedName("Body_TEXTColor")
    var bgTextColor: String,
    @field:SerializedName("CompanyName")
    var companyName: String,
    @field:SerializedName("Copyright")
    var copyright: String,
    @field:SerializedName("Email")
    var email: String,
    @field:SerializedName("logo1")
    var logo1: String,
    @field:SerializedName("logo2")
    var logo2: String,
    @field:SerializedName("MSG")
    var msg: String,
    @field:SerializedName("Mobile")
    var mobile: String,
    @field:SerializedName("Protocol")
    var protocol: String,
    @field:SerializedName("Screen_BGColor")
    var bgColor: String,
    @field:SerializedName("Status")
    var status: Int,
    @field:SerializedName("TEXTColor")
    var textColor: String,
    @field:SerializedName("Validated_Domain")
    var validatedDomain: String
)
