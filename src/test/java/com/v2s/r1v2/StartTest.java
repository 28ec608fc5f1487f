/*
 * Robolectric tests of where SplashActivity sends the user. With nothing stored it starts
 * DomainActivity. With a stored domain it first shows the stored background colour and starts
 * LoginActivity only after a delay.
 */
package com.v2s.r1v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import app.config.RechargePrefs;
import com.norlevel.agent.activities.DomainActivity;
import com.norlevel.agent.activities.LoginActivity;
import com.norlevel.agent.activities.SplashActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the start screen routes by what is stored. */
public class StartTest extends AppTest {

    @Test
    public void freshInstallOpensDomainEntry() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DomainActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void storedDomainShowsBrandingThenLogin() throws Exception {
        RechargePrefs.setDomain(backend.url());
        RechargePrefs.setBgColor("#F2F4FA");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The cast requires the root's background to be a plain ColorDrawable of the stored
        // colour, so any other kind of drawable fails the test.
        assertEquals(Color.parseColor("#F2F4FA"), ((ColorDrawable) splash.findViewById(R.id.root).getBackground()).getColor());
        // This check runs before the main looper is advanced, so LoginActivity must come from a
        // delayed task and not from setup itself.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }
}
