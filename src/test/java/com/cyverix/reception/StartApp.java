/*
 * Drives the app the way a launch would and leaves a screenshot behind. It builds the splash
 * screen and waits until Pref holds a non-empty IP address. It then advances the main looper 2 s
 * so the splash starts its next screen, and builds whatever activity that intent names, with the
 * intent itself. Native graphics mode lets the drawn decor view produce real pixels, which are
 * written as a PNG at the display's size.
 */
package com.cyverix.reception;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyverix.reception.Activity.ActivitySplashScreen;
import com.cyverix.reception.pref.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: the backend replacement, then the splash screen; after its 2 s it
 * says which screen it reached and saves a picture of it as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // The 2 s below are counted only after the IP address is stored.
        waitUntil(() -> !Pref.getmInstance(splash).getIpAddress().isEmpty());
        // Advances the paused main looper's clock by 2 s, running every task due by then,
        // including the splash's delayed start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The target class comes from the started intent; asSubclass fails fast if it is not an
        // Activity, and passing the intent keeps its extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs work the new screen posted during setup, such as its first layout or data updates.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Reached " + screen.getClass().getSimpleName() + " (backend at " + server.baseUrl() + ")");

        View root = screen.getWindow().getDecorView();
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        // Measures and lays out the decor view by hand at exactly the display size, so drawing has
        // real bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
