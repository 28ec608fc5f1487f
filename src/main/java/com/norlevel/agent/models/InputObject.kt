/*
 * Holds a key and a value, both nullable.
 */
package com.norlevel.agent.models

data class InputObject(
    var key: String? = null,
    var value: String? = null
)
