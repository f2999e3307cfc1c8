/*
 * Runs the app under Robolectric, either from main or as a JUnit test. The activity named by the
 * "start" property is built first, then each activity it starts in turn, up to five. The reached
 * screen's texts, including a dialog that is still showing, are printed, and the activity window
 * is drawn into a PNG. AppServer runs from the start until the picture is saved.
 */
package com.sm.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * The program's start under Robolectric, its host here: starts the server stand-in, opens the launcher entry (or, with
 * -Dstart=taskcenter, the task-center page; with -Dstart=taskfragment, the task-center fragment hosted in a plain
 * activity, as a host app embeds it), follows the screens it opens, prints the screen it reaches and saves a PNG of it
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // As on a device, Retrofit and okhttp then see Android and answer on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // Running the class through JUnitCore lets the Robolectric runner set up the Android
        // environment before start().
        org.junit.runner.JUnitCore.main(Start.class.getName());
    }

    @Test
    public void start() throws Exception {
        AppServer.start();
        // "app" unless -Dstart is given; a value other than the two named falls back to the
        // splash.
        String mode = System.getProperty("start", "app");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), "taskfragment".equals(mode) ? AppCompatActivity.class
                : "taskcenter".equals(mode) ? com.jalbedor.sm_fl.activity.HomaMainActivity.class : SplashAppLockActivity.class);
        Activity activity = null;
        // At most five activities are followed; the loop stops earlier when nothing was started or
        // the started intent has no component, as with an implicit intent.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            // The class is loaded from the intent's component name, so any activity can be built;
            // asSubclass throws if it is not an Activity.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        // The plain AppCompatActivity has no content of its own, so the fragment goes into
        // android.R.id.content, and commitNow adds it before the picture is taken.
        if ("taskfragment".equals(mode)) {
            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new com.jalbedor.sm_fl.fragment.HomeMainFragment()).commitNow();
            idle();
        }
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is still showing is what the user sees, so its texts are printed as well;
        // the PNG still draws only the activity's window.
        if (dialog != null && dialog.isShowing()) screen = dialog.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName()
                + (screen != activity.getWindow().getDecorView() ? " (dialog shown)" : ""));
        printTexts(activity.getWindow().getDecorView());
        if (screen != activity.getWindow().getDecorView()) printTexts(screen);

        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; NATIVE graphics mode makes draw render real
        // pixels. createBitmap throws if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // "start.png" for the default mode, otherwise "start-<mode>.png"; the target directory
        // must already exist.
        File png = new File("target", "app".equals(mode) ? "start.png" : "start-" + mode + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        AppServer.stop();
    }

    /**
     * Ten rounds of draining the main looper and sleeping 50 ms, about half a second, so work from
     * other threads can post back.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first walk that skips hidden subtrees. tv_step is labelled as the step line, other
     * non-empty TextViews are printed indented, and a WebView reports its last loaded URL and
     * whether an "android" JavaScript interface is attached.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view.getId() == R.id.tv_step) {
            System.out.println("  step line: " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl()
                    + (shadowOf((WebView) view).getJavascriptInterface("android") != null ? " (bridge: android)" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
