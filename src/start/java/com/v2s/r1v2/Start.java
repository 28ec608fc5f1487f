/*
 * Runs the app end to end under Robolectric without a device, with a local Backend serving its
 * requests. The system property r1v2.backend carries the backend's address to the app, so it is
 * set before the first activity is built. Each activity that the current screen starts by itself
 * is built next. The walk stops when a screen starts nothing within the wait, or after ten
 * screens. The last screen is then drawn into a bitmap at the configured size.
 */
package com.v2s.r1v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stub.Backend;

/**
 * The start command (see README): starts the backend stand-in, points the app at it, launches the
 * manifest's launcher activity under Robolectric and follows the screens the app opens by itself,
 * printing each screen's activity and visible texts; saves target/start-screen.png where it stops.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void run() throws Exception {
        // The port comes from the backend.port system property and is 0 when that property is
        // unset.
        Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
        System.setProperty("r1v2.backend", backend.url());
        System.out.println("backend stand-in on " + backend.url());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that matches MAIN/LAUNCHER for this package; get(0) throws if the
        // manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity screen = null;
        // The ten-screen cap stops two screens that keep opening each other from looping forever.
        for (int i = 0; i < 10 && intent != null; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through creation to resumed, so its requests and timers
            // start here.
            screen = Robolectric.buildActivity(type, intent).setup().visible().get();
            intent = null;
            // Each step advances the main looper 100 ms and sleeps 20 ms of real time so that
            // replies from background threads can land. Fifty steps give about 5 s of looper time
            // and 1 s of real time before the screen counts as final.
            for (int wait = 0; wait < 50 && intent == null; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = shadowOf(screen).getNextStartedActivity();
            }
            // Runs whatever is already queued so the printed texts reflect the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("screen: " + type.getName());
            print(screen.getWindow().getDecorView());
        }
        View root = screen.getWindow().getDecorView();
        // The decor view's size comes from the configured qualifiers: 360 by 640 dp at xhdpi (2x)
        // is about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream os = new FileOutputStream(new File("target/start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("saved target/start-screen.png");
        backend.stop();
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so a hidden view's whole subtree is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so blank inputs still show what they ask
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order, so texts print in layout order from top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
