package com.norlevel.agent.models

import s4.b_2

/**
 * Both fields are mutable, and by default the alert is disabled with empty html.
 */
data class V2sAlert(
    @b_2("html") var html: String = "",
    @b_2("isEnabled") var isEnabled: Boolean = false,
)
