/*
 * Points six nordenix URL properties at a free local port, whose socket is closed again at once,
 * then runs the Run test under JUnit and exits with 0 or 1. Run follows started intents through
 * each activity that finishes right away, stopping at the first that does not. It prints that
 * screen's visible non-empty texts and draws it to target/start-screen.png.
 */
package com.nordenix.standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the program under Robolectric, its host here. Robolectric creates
 * the Application from the manifest, then this builds the manifest's launcher activity and walks on to the
 * first screen it opens, prints what that screen shows and writes a PNG of it.
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            for (String url : new String[]{"serviceUrl", "wwwUrl", "cbcUrl", "partnerUrl", "walletUrl", "doubanUrl"}) {
                System.setProperty("nordenix." + url, "http://127.0.0.1:" + socket.getLocalPort() + "/");
            }
        }
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            Standins.fresh();
            android.content.Context app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            for (; next != null; next = shadowOf(activity).getNextStartedActivity()) {
                System.out.println("started " + next.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                ShadowLooper.idleMainLooper();
                if (!activity.isFinishing()) {
                    break;
                }
            }
            System.out.println("screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            print(root);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  text: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
