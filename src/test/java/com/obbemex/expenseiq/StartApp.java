/*
 * Drives a launch the way a tap on the icon does and records where it ends. Main is built with the
 * launcher intent, then each activity it starts is built in turn, with the main looper run for two
 * seconds between hops. This stops once an activity starts nothing or after ten hops. The final
 * activity's visible text goes to standard output, followed by that of any dialog still showing,
 * and the window is drawn with the dialog centred over it and written out as a PNG.
 */
package com.obbemex.expenseiq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: starts the app as the launcher does (Main with ACTION_MAIN/LAUNCHER), follows the
 * activities it opens until one stays, prints that screen's visible text and saves it as
 * target/start-screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Done before the first activity is created, so the Firebase setup that the app expects at
        // process start is already in place.
        StartTest.startFirebase();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Main.class);
        Activity current = Robolectric.buildActivity(Main.class, launch).setup().get();
        // The cap of ten ends a chain of activities that keep starting one another; the loop
        // leaves earlier once an activity starts nothing.
        for (int hops = 0; hops < 10; hops++) {
            // Two seconds of looper time lets delayed posts run, so an activity that moves on
            // after a delay has started its successor before the queue is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) break;
            // The next activity is built from the class named in the started intent's component,
            // and setup() takes it through create, start and resume.
            current = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts. Otherwise root is the activity's own decor
        // view, which the identity checks below compare against.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(current.getWindow().getDecorView(), text);
        if (root != current.getWindow().getDecorView()) collectText(root, text.append("-- dialog --\n"));
        System.out.println("== Screen reached: " + current.getClass().getName() + "\n" + text);

        View screen = current.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from getting a zero size when the window has no
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (root != screen) {
            // Centres the dialog over the screen. With w411dp at xhdpi the screen is 822 px wide,
            // so a 700 px dialog shifts right by (822 - 700) / 2 = 61.
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        // The system property startapp.png overrides the output path; mkdirs creates the folder on
        // a clean checkout.
        File png = new File(System.getProperty("startapp.png", "target/start-screen.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }

    private static void collectText(View v, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!v.isShown()) return;
        // Empty texts are skipped, and getGlobalVisibleRect returns false for a view clipped
        // entirely out of sight.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect())) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), out);
    }
}
