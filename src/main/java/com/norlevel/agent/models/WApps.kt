package com.norlevel.agent.models

import androidx.annotation.Keep
import s4.b_2

@Keep
data class WApps(
    @b_2("waaps_URL") var wAppsURL: String = "",
    @b_2("waaps_URL_Icon") var wAppsURLIcon: String = "",
    @b_2("waaps_URL_Icon_Name") var wAppsURLIconName: String = "",
)
