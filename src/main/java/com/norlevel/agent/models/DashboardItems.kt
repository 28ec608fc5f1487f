package com.norlevel.agent.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Read from assets/dashboard.json: three sections of dashboard tiles.
 */
@Keep
data class DashboardItems(
    @SerializedName("features")
    var features: DashboardSection = DashboardSection(),
    @SerializedName("services")
    var services: DashboardSection = DashboardSection(),
    @SerializedName("utilities")
    var utilities: DashboardSection = DashboardSection()
)
