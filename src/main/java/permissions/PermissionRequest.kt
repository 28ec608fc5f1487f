/*
 * Wraps one runtime permission request so the caller acts on a single status code, both before
 * asking and after the answer. checkStatus asks the system itself when neither a grant nor a
 * rationale applies. handleResult reads the answer to that request.
 */
package permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * One runtime permission request. Status 0: granted; 1: the rationale is to be shown before
 * asking again; 2: asked now (checkStatus) or denied for good (handleResult).
 */
class PermissionRequest(
    val requestCode: Int,
    val showRationale: Boolean,
    val openSettings: Boolean,
    val permissions: Array<String>,
    val listener: Any?
) {
    class Result(val status: Int)

    fun request(activity: Activity) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun checkStatus(activity: Activity): Result {
        // Status 0 needs every listed permission granted.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) return Result(0)
        // The rationale status applies only when showRationale is set; without it, the system
        // dialog is shown directly.
        if (showRationale && permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) return Result(1)
        request(activity)
        return Result(2)
    }

    fun handleResult(activity: Activity, code: Int, grantResults: IntArray): Result {
        if (code == requestCode && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) return Result(0)
        // When the system would still show a rationale, the user can be asked again (1); otherwise
        // the denial is treated as final (2).
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) return Result(1)
        return Result(2)
    }
}
