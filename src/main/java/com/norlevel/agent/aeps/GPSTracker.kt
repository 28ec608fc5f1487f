/*
 * Keeps the latest position in latitude and longitude. onLocationChanged is both the update
 * callback and the way the last known fixes are applied, so whichever provider reports last wins.
 * Updates are requested with a minimum interval of 60 seconds and a minimum move of 10 metres.
 * They keep arriving until stopUsingGPS is called, because the tracker registers itself as the
 * listener.
 */
package com.norlevel.agent.aeps

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

/**
 * Reads the device position from the platform LocationManager as soon as it is built: the last
 * known fix of the network and GPS providers, then updates while it is in use. canGetLocation is
 * false when both providers are off or location permission is missing; latitude and longitude
 * stay 0.0 until a fix is known. stopUsingGPS ends the updates.
 */
class GPSTracker(context: Context) : LocationListener {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    var canGetLocation = false
        private set
    var latitude = 0.0
        private set
    var longitude = 0.0
        private set

    init {
        getLocation()
    }

    @SuppressLint("MissingPermission")
    private fun getLocation() {
        val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (!isGpsEnabled && !isNetworkEnabled) return
        try {
            // The network fix comes first; a GPS fix, when there is one, replaces it.
            if (isNetworkEnabled) {
                // requestLocationUpdates with a listener needs the calling thread to have a
                // Looper, such as the main thread, so the constructor must run on one.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this)
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let { onLocationChanged(it) }
            }
            if (isGpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this)
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { onLocationChanged(it) }
            }
            // Reached only if neither request threw, so true means updates are registered for
            // every provider that was enabled.
            canGetLocation = true
        } catch (e: SecurityException) {
            // Without location permission nothing can be read.
            e.printStackTrace()
        }
    }

    fun stopUsingGPS() {
        // Unregisters this listener from every provider, and latitude and longitude keep their
        // last values.
        locationManager.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        latitude = location.latitude
        longitude = location.longitude
    }

    /**
     * Provider changes are not tracked, so a provider switched on after construction is never
     * used.
     */
    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    companion object {
        /**
         * These are in metres and milliseconds, as requestLocationUpdates takes them: 10 m and 60
         * s.
         */
        private const val MIN_DISTANCE_CHANGE_FOR_UPDATES = 10f
        private const val MIN_TIME_BW_UPDATES = 60_000L
    }
}
