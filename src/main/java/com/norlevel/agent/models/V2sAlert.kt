/*
 * Carries an alert's HTML body and its enabled flag, both read from JSON.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

data class V2sAlert(
    @SerializedName("html") var html: String = "",
    @SerializedName("isEnabled") var isEnabled: Boolean = false,
)
