/*
 * Runs the app's start path in one method: the launcher's activity is built, the main looper is
 * stepped while real time passes until that activity starts another, and the front page is then
 * built from that intent. The visible texts of the screen, and of a dialog still showing, go to
 * standard out, and the drawn screen is saved as a PNG. Native graphics mode on the class gives
 * real pixels for that picture.
 */
package no.privotra.turapp;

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
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import no.privotra.turapp.ui.activity.FrontPageActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host (see README): the launcher intent opens the splash,
 * the main looper runs until the front page opens, then the screen's texts are printed and a
 * picture of it is written to target/front-page.png. Not a test: surefire runs it only by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TurAppStart extends TurAppTestCase {
    @Test
    public void start() throws Exception {
        TurAppApplication app = app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launcher intent, so the run follows whatever the
        // manifest declares as launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Intent next = null;
        // At most 60 rounds; each sleeps 200 ms of real time for background threads, then advances
        // the looper one second of virtual time, and the loop stops as soon as an activity was
        // started.
        for (int second = 0; next == null && second < 60; second++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // next stays null when all rounds pass, which fails with this message instead of a
        // NullPointerException.
        assertEquals("the splash did not open the front page", FrontPageActivity.class.getName(),
                next == null ? null : next.getComponent().getClassName());

        Activity frontPage = Robolectric.buildActivity(FrontPageActivity.class, next).setup().get();
        // Twenty rounds of 100 ms give background loads about two seconds, with queued main-thread
        // work run after each.
        for (int i = 0; i < 20; i++) {
            // the slider's images load in the background
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + frontPage.getClass().getSimpleName());
        View screen = frontPage.getWindow().getDecorView();
        printTexts(screen);
        // Only the most recent dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/front-page.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/front-page.png");
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing, and children of a TextView are never visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
