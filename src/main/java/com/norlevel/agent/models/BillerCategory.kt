/*
 * Describes one biller by its category, id and name, plus the BillerInputParam list it expects,
 * each defaulting to empty.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

data class BillerCategory(
    @SerializedName("billerCategory")
    var billerCategory: String = "",
    @SerializedName("billerId")
    var billerId: String = "",
    @SerializedName("billerInputParams")
    var billerInputParams: List<BillerInputParam> = listOf(),
    @SerializedName("billerName")
    var billerName: String = ""
)
