/*
 * Lets a screen get location fixes without handling the permission flow itself: the screen starts
 * updates, passes permission results on and stops the updates when done.
 */
package location

import android.app.Activity
import android.location.Location
import locationconfig.LocationRequestConfig

/**
 * Delivers the device's location to a callback once location permission is granted.
 */
interface LocationClient {
    /**
     * Each fix goes to callback; config gives the wanted interval and minimum distance.
     */
    fun requestLocationUpdates(activity: Activity, config: LocationRequestConfig, callback: (Location) -> Unit)

    /** Asks for the location permissions that are not granted yet. */
    fun requestPermissions()

    /** Stops the updates started by requestLocationUpdates. */
    fun stopLocationUpdates()

    /** Null when the request code is not this client's. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Any?
}
