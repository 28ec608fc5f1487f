/*
 * Drives the domain entry screen under Robolectric. A helper types a domain and taps submit. The
 * tests check two outcomes: a known domain stores the returned branding and restarts at the splash
 * screen, while an empty or unregistered domain only shows an error on the field.
 */
package com.v2s.r1v2;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import app.config.RechargePrefs;
import com.google.android.material.textfield.TextInputLayout;
import com.norlevel.agent.activities.DomainActivity;
import com.norlevel.agent.activities.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J2: domain entry loads and stores the company's branding. */
public class DomainTest extends AppTest {

    /**
     * Builds a fresh, resumed activity on every call, so each submit starts from an untouched
     * form.
     */
    private DomainActivity submit(String domain) {
        DomainActivity activity = Robolectric.buildActivity(DomainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etDomain)).setText(domain);
        activity.findViewById(R.id.fabDomain).performClick();
        return activity;
    }

    @Test
    public void knownDomainStoresBrandingAndRestarts() throws Exception {
        DomainActivity activity = submit("demo.example");
        assertEquals(SplashActivity.class.getName(), started(activity).getComponent().getClassName());
        // The stored domain is the backend's address rather than the typed text, so the lookup's
        // answer decides what is saved.
        assertEquals(backend.url(), RechargePrefs.getDomain());
        assertEquals("Demo Recharge", RechargePrefs.getCompanyName());
        assertEquals("#375096", RechargePrefs.getBodyColor());
        assertEquals("9876543210", RechargePrefs.getSupportNo());
    }

    @Test
    public void badEntriesShowTheFieldError() throws Exception {
        // The served count is read first, so an unchanged count after the empty submit shows the
        // check stopped it before any request.
        int before = backend.served;
        DomainActivity empty = submit("");
        assertEquals("Please enter domain", ((TextInputLayout) empty.findViewById(R.id.tilDomain)).getError());
        assertEquals(before, backend.served);

        DomainActivity unknown = submit("nowhere.example");
        TextInputLayout field = unknown.findViewById(R.id.tilDomain);
        // An unregistered domain is only known once the reply arrives, so its error appears
        // asynchronously and must be awaited.
        await(() -> field.getError() != null);
        assertEquals("Domain nowhere.example is not registered", field.getError().toString());
        assertEquals("", RechargePrefs.getDomain());
    }
}
