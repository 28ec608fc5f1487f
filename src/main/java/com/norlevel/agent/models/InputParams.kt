/*
 * Wraps a single string input value.
 */
package com.norlevel.agent.models

import com.google.gson.annotations.SerializedName

data class InputParams(
    @SerializedName("CA Number")
    var cANumber: String = ""
)
