/*
 * Starts the launcher activity and reports what happened instead of asserting. Each stopping point
 * prints a line and returns, so a failed start still passes. The steps are: read the manifest's
 * launch intent, load its class by name, run Robolectric's setup on it, print the decor view tree,
 * then draw that tree to a PNG. NATIVE graphics mode is what lets draw produce real pixels for the
 * screenshot.
 */
package com.zalneno.smw.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app the way Android would: the Application from the manifest with its onCreate, then
 * the launcher activity built with setup(). Prints the view tree, or where the start stopped,
 * and writes target/screenshots/launcher.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // getLaunchIntentForPackage gives null when there is no launcher activity, and both that
        // and an intent without a component end the run quietly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            System.out.println("No launcher activity in the manifest.");
            return;
        }
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            // asSubclass throws ClassCastException for a non-Activity class, and that is not
            // caught here, so the test fails.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Launcher " + name + " is not built yet.");
            return;
        }
        Activity activity;
        try {
            // Catching Throwable turns any failure during create, start or resume into printed
            // output; passing the launch intent gives the activity the same intent a launcher
            // would.
            activity = Robolectric.buildActivity(cls, launch).setup().get();
        } catch (Throwable t) {
            System.out.println("Launcher " + name + " stopped on: " + t);
            int shown = 0;
            for (StackTraceElement e : t.getStackTrace()) {
                // Always prints the first two frames, then only frames from com.zalneno. classes,
                // ten lines at most. For example, 30 frames with three app frames below the top
                // two print five lines.
                if (shown < 2 || e.getClassName().startsWith("com.zalneno.")) {
                    System.out.println("    at " + e);
                    if (++shown == 10) {
                        break;
                    }
                }
            }
            // Walks the whole cause chain but prints only each cause's toString, not its frames.
            for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
                System.out.println("Caused by: " + c);
            }
            return;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Launcher " + name + " view tree:");
        print(root, "  ");
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Falls back to 480x800 for each dimension that is zero, for example when the decor view
        // was never laid out.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, "launcher.png");
        // try-with-resources closes the stream even if compress throws; PNG is lossless, so the
        // quality 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids missing from resources, such as generated
                // ones, and the id is then shown in hex.
                id = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first recursion, adding two spaces of indent per level.
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
