/*
 * Unbinds a service connection from a context, absorbing the listed exceptions unbindService may
 * throw, such as the IllegalArgumentException for a connection that is not registered.
 */
package app.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ServiceConnection;

import androidx.annotation.NonNull;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

public class ServiceUnbinder {

    public static final Object lock = new Object();

    /**
     * volatile makes a write to instance visible to other threads without holding lock.
     */
    @Nullable
    public static volatile ServiceUnbinder instance;

    public ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

    @SuppressLint("UntrackedBindService")
    public void unbind(@NonNull Context context, @NonNull ServiceConnection serviceConnection) {
        // Failures are swallowed without logging, so a failed unbind is silent to the caller.
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignore) {
            // The service may not be bound any more; nothing to do.
        }
    }
}
