/*
 * A label and code pair that Gson fills from capitalised or lower-case keys, and that Java
 * serialization can write.
 */
package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A label (text) and its code (value), e.g. KeyValue("All Status", "0"). key is the label under
 * another name: pickers show key and send value. It has no backing field, so Gson ignores it.
 */
@Keep
data class KeyValue(
    @SerializedName("Text", alternate = ["text"])
    var text: String = "",
    @SerializedName("Value", alternate = ["value"])
    var value: String = ""
) : Serializable {
    /**
     * It sits outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    val key: String
        get() = text
}
