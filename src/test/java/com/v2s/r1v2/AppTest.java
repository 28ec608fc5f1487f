/*
 * Shared base for the Robolectric tests: before each test it makes sure one Backend is running and
 * its URL is published as the r1v2.backend system property, then wipes the app's stored
 * preferences so no session carries over from an earlier test. Subclasses put a user's session
 * into those preferences with loginAs, drive screens through the view helpers, and use await or
 * started to wait for work the app finishes after a click returns.
 */
package com.v2s.r1v2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;
import app.config.RechargePrefs;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.Backend;

/** Runs the app under Robolectric against one backend stand-in for the whole test run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so the Backend started by the first test is reused by every later test and subclass
     * in the same JVM; nothing here ever stops it.
     */
    static Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Only the first test to run starts it; every later call finds the field set and only
        // clears the preferences.
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("r1v2.backend", backend.url());
        }
        // commit rather than apply, so the clear is written before the test body reads the
        // preferences.
        RechargePrefs.getSharedPreferences().edit().clear().commit();
    }

    /** Signs the given stand-in user in as a login would have left the app: domain, user, token. */
    static Backend.User loginAs(String userId) {
        // Precondition: userId must already be a key of backend.users, otherwise user is null and
        // the next line throws NullPointerException.
        Backend.User user = backend.users.get(userId);
        // The user gets a fresh token and the same value is saved below, so the stored session
        // matches the Backend; tests later assign another token to the user to make this saved one
        // stale.
        user.token = backend.newToken();
        RechargePrefs.setDomain(backend.url());
        RechargePrefs.setPassword(user.password);
        // These keys are written by name, so they must match the keys the app reads; commit makes
        // them visible before an activity is built.
        RechargePrefs.getSharedPreferences().edit()
                .putString("USERNAME", user.userId)
                .putString("ROLE", user.role)
                .putString("SECURITY_TOKEN", user.token)
                .putString("NAME", user.name)
                .putString("MEMBER_ID", user.memberId)
                .putString("MOBILE", user.mobile)
                .putBoolean("is_user_login_to_classified", true)
                .commit();
        return user;
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The error a text field's layout shows, or null. */
    static String error(Activity activity, int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    /** Lets the app's background calls finish and the main looper run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // With 500 rounds of a 20 ms sleep, the condition gets about ten seconds of sleeping, plus
        // looper time, before the test fails.
        for (int i = 0; i < 500; i++) {
            // Running the queued main-looper tasks first lets callbacks posted after a background
            // reply update the views before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // Reached only if the condition never held; fail throws AssertionError.
        fail("condition not reached");
    }

    /** The activity that the given one has started, waiting for it. */
    static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes the intent it returns, so a second call to started gets the next launch, not the
        // same one.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
