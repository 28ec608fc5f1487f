package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One file to attach, from OperatorConfig.filesJSON; keyName labels the picker and names the part.
 */
@Keep
data class FilesConfig(
    @SerializedName("Key_Name")
    var keyName: String = ""
)
