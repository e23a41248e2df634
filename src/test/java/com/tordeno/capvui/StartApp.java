/*
 * Runs the app from launch as one Robolectric test with native graphics, for looking at its
 * screens rather than asserting. System.out goes to app.log while the real console is kept in a
 * field for the report, and finally restores it and closes the host. The loop shows an activity,
 * then polls up to 8 seconds for the next one, and stops after 10 screens or when none comes.
 */
package com.tordeno.capvui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * The start command (./start): runs the app from its launcher activity in its host, against the
 * replacement backend, and follows each activity it opens. For each screen it prints the
 * activity's class and the texts it shows, and writes a PNG of it under target/screens/. What the
 * app itself prints goes to target/screens/app.log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Relative to the working directory the test runs in.
     */
    private final File screens = new File("target/screens");
    private PrintStream console;

    @Test
    public void start() throws IOException {
        screens.mkdirs();
        console = System.out;
        // Autoflush is on, so the app's lines reach the file even if the run ends early.
        System.setOut(new PrintStream(new FileOutputStream(new File(screens, "app.log")), true));
        Host host = new Host();
        try {
            console.println("Replacement backend on " + host.backend.url());
            Activity activity = host.launch();
            // Screen numbers start at 1 and prefix the PNG names, e.g.
            // "1-SplashScreenActivity.png"; at most 10 are taken.
            for (int screen = 1; activity != null && screen <= 10; screen++) {
                // Lets the screen settle for 500 ms before it is captured.
                host.runFor(500);
                show(screen, activity);
                activity = null;
                // Polls in 100 ms steps while followAny returns null. After 8000 ms the activity
                // stays null and the outer loop ends.
                for (long end = System.currentTimeMillis() + 8000; activity == null && System.currentTimeMillis() < end; ) {
                    host.runFor(100);
                    activity = host.followAny();
                }
            }
        } finally {
            host.close();
            System.setOut(console);
        }
    }

    private void show(int screen, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        console.println("== " + activity.getClass().getName());
        printTexts(root);
        // The decor view's laid-out width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        console.println("   (" + png.getPath() + ")");
    }

    private void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed; an empty EditText prints its hint in brackets instead,
            // e.g. "[hint]".
            if (text.getText().length() > 0) {
                console.println("   " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                console.println("   [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
