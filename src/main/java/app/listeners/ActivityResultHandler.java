/*
 * Registers a result contract with a caller on construction, keeping the returned launcher and a
 * callback; results go through an ActivityResultForwarder that holds this handler.
 */
package app.listeners;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import app.listeners2.ActivityResultForwarder;

public class ActivityResultHandler<Input, Result> {
    public ResultCallback<Result> callback;
    public ActivityResultLauncher<Input> launcher;

    public interface ResultCallback<O> {
        void onResult(O result);
    }

    public ActivityResultHandler(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract, ResultCallback<Result> callback) {
        this.callback = callback;
        // Activities and fragments reject registration once they are STARTED, so construct this
        // handler early in their lifecycle.
        this.launcher = caller.registerForActivityResult(contract, new ActivityResultForwarder(this));
    }
}
