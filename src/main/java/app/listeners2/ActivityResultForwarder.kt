/*
 * Each result goes to the handler's callback as it is set when the result arrives, and with no
 * callback the result is dropped.
 */
package app.listeners2

import androidx.activity.result.ActivityResultCallback
import app.listeners.ActivityResultHandler

/**
 * Hands an activity result on to the handler's callback, when one is set.
 */
class ActivityResultForwarder<Result>(private val handler: ActivityResultHandler<*, Result>) : ActivityResultCallback<Result> {
    override fun onActivityResult(result: Result) {
        handler.callback?.onResult(result)
    }
}
