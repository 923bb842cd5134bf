/*
 * Launches the app in Robolectric as a standalone program: main runs the Run test through
 * JUnitCore, prints each failure's trace and exits with its result. Run uses native graphics, so
 * drawing gives real pixels. It uses lazy Application loading, so Host.pointAt can write the
 * preferences before the Application is created by the first getApplication call.
 */
package com.alvalix.vpn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileOutputStream;

import apiserver.ApiServer;
import app.prefs.Settings;

/**
 * Starts the app as the manifest declares it: the Application first, then the MAIN/LAUNCHER
 * activity, with the stand-in API server and store page (stubs/apiserver) running and set in the
 * app's preferences before the Application is created. Prints the texts the screen shows and writes
 * a PNG of its window to target/screen.png.
 */
public class Launch {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 on success and 1 on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Run {
        @Test
        public void start() throws Exception {
            ApiServer server = ApiServer.start();
            try {
                show(server);
            } finally {
                // The server is stopped even when showing the screen fails.
                server.stop();
            }
        }

        private static void show(ApiServer server) throws Exception {
            Host.pointAt(server);
            android.app.Application app = RuntimeEnvironment.getApplication();
            // The launcher is resolved from the manifest's MAIN/LAUNCHER entry, not named here, so
            // this follows whichever activity the manifest declares.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            // Lets the start-up requests (config, server list, store page) store their results.
            for (int i = 0; i < 200 && (Settings.getString("update_url", null) == null
                    || Settings.getLong("server_refresh_time", 0) == 0
                    || Settings.getString("remote_version", null) == null); i++) {
                // idleFor moves the main looper's clock, and the sleep gives background requests
                // real time. 200 rounds allow about 20 s of each.
                Host.idleFor(100);
                Thread.sleep(100);
            }
            // Runs a further 2 s of posted delays so UI steps queued after the requests settle
            // before capture.
            Host.idleFor(2000);
            View root = activity.getWindow().getDecorView();
            System.out.println("Application: " + app.getClass().getName() + ", activity: " + launcher.getName());
            printTexts(root);
            // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour and
            // alpha.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // FileOutputStream does not create folders, so target must already exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
        }

        /**
         * Walks the view tree depth first and prints every non-empty TextView, buttons included
         * since they extend TextView.
         */
        private static void printTexts(View view) {
            // An invisible or gone view is skipped together with everything inside it.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
