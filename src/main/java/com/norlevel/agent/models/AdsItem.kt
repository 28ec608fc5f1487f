package com.norlevel.agent.models

import s4.b_2
import java.io.Serializable

/**
 * Implements Serializable, so an item can be written out as a byte stream.
 */
data class AdsItem(
    @b_2("image_links")
    var imageLinks: List<String> = listOf(),
    @b_2("isEnabled")
    var isEnabled: Int = 0,
    @b_2("src")
    var src: String = "",
    @b_2("src_type")
    var srcType: String = "",
    @b_2("title")
    var title: String = ""
) : Serializable
