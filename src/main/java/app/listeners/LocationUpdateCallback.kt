/*
 * Handles a location fix for the login screen: it stores the fix in deviceId, saves it under the
 * LOCATION preference key, then requests permissions.
 */
package app.listeners

import android.location.Location
import app.config.RechargePrefs
import com.norlevel.agent.activities.LoginActivity

class LocationUpdateCallback(
    private val activity: LoginActivity
) : (Location) -> Unit {
    override fun invoke(location: Location) {
        val latitude = location.latitude
        val longitude = location.longitude

        // Latitude 12.5 and longitude 77.25 give the string 12.5,77.25.
        activity.deviceId = "$latitude,$longitude"

        RechargePrefs.sharedPreferences.edit().putString("LOCATION", activity.deviceId).apply()

        if (activity.deviceId.isNotEmpty()) {
            activity.permissionHelper.requestPermissions()
        }
    }
}
