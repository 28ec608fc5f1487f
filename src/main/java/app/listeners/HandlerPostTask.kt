/*
 * Runs on the timer thread but posts its runnable to the handler's thread.
 */
package app.listeners

import android.os.Handler
import java.util.TimerTask

class HandlerPostTask(
    private val handler: Handler,
    private val task: Runnable
) : TimerTask() {
    override fun run() {
        handler.post(task)
    }
}
