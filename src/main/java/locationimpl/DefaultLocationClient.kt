/*
 * Puts LocationManager behind LocationClient. The activity, config and callback passed to
 * requestLocationUpdates are kept in fields that later calls reuse. When permission is missing, it
 * asks with its own request code and starts only when onRequestPermissionsResult gets that code
 * after a grant. One listener object forwards every update to the current callback, so
 * stopLocationUpdates removes it from all providers in one call.
 */
package locationimpl

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import location.LocationClient
import locationconfig.LocationRequestConfig

/**
 * LocationClient on the platform's LocationManager: the last known fix at once, then updates.
 */
class DefaultLocationClient : LocationClient {
    /**
     * The code for this client's permission request; onRequestPermissionsResult ignores any other
     * code.
     */
    private val requestCode = 301
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    private var activity: Activity? = null
    private var config = LocationRequestConfig()
    private var callback: (Location) -> Unit = {}
    /**
     * Reads callback at each update, so a later requestLocationUpdates call redirects fixes from
     * providers that are already registered.
     */
    private val listener = LocationListener { callback(it) }

    override fun requestLocationUpdates(activity: Activity, config: LocationRequestConfig, callback: (Location) -> Unit) {
        this.activity = activity
        this.config = config
        this.callback = callback
        if (granted(activity)) start(activity) else requestPermissions()
    }

    override fun requestPermissions() {
        val activity = activity ?: return
        if (!granted(activity)) ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Any? {
        // Null tells the caller the result belongs to someone else; Unit means it was this
        // client's, whether granted or not.
        if (requestCode != this.requestCode) return null
        // Checks the grant from the system rather than from grantResults.
        activity?.let { if (granted(it)) start(it) }
        return Unit
    }

    /**
     * Works on the stored activity, so before any requestLocationUpdates call it does nothing.
     */
    override fun stopLocationUpdates() {
        (activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.removeUpdates(listener)
    }

    /**
     * True when either fine or coarse location is granted, so coarse alone is enough to start.
     */
    private fun granted(context: Context) =
        permissions.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Reached only after granted() returned true, at both call sites.
     */
    @SuppressLint("MissingPermission")
    private fun start(activity: Activity) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are listed; with none enabled, nothing is delivered and nothing
        // is registered.
        for (provider in manager.getProviders(true)) {
            // Any cached fix is delivered at once, so the callback can run once per provider
            // before live updates arrive.
            manager.getLastKnownLocation(provider)?.let { callback(it) }
            manager.requestLocationUpdates(provider, config.intervalMillis, config.minDistanceMeters, listener)
        }
    }
}
