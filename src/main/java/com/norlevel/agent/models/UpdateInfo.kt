package com.norlevel.agent.models

import androidx.annotation.Keep

/**
 * The "updateInfo" object of BaseResponse / BaseListResponse. No caller reads any of its content, so
 * it declares no fields and Gson skips whatever the object holds.
 */
@Keep
class UpdateInfo
