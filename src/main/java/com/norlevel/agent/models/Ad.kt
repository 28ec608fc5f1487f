package com.norlevel.agent.models

import s4.b_2

/**
 * isEnabled is an Int, not a Boolean; defaults give zero and no items.
 */
data class Ad(
    @b_2("isEnabled")
    var isEnabled: Int = 0,
    @b_2("items")
    var items: List<AdsItem> = listOf()
)
