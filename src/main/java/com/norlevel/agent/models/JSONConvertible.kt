/*
 * Gives implementing classes a default JSON serializer.
 */
package com.norlevel.agent.models

import com.google.gson.Gson

public interface JSONConvertible {
    /**
     * Builds a new Gson per call and serializes the object's runtime class.
     */
    fun toJSON(): String {
        return Gson().toJson(this)
    }
}
