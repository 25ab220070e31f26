/*
 * Stand-in for the slide-out menu library (com.korovyansk.android.slideout), written for this app.
 * The app calls only prepare() here (MyActionBar's menu button), just before it starts MenuActivity:
 * the screen being left is kept as a picture, which SlideoutHelper then shows pushed aside with the
 * menu beside it.
 */
package com.korovyansk.android.slideout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class SlideoutActivity {

    private static Bitmap sCover;
    private static int sWidth;

    /**
     * Keeps a picture of the view with viewId in activity (the whole window when there is no such
     * view) and width, the part of that picture that stays visible while the menu is open, in
     * pixels. A view that has not been laid out (zero width or height) leaves no picture.
     */
    public static void prepare(Activity activity, int viewId, int width) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        Bitmap cover = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            cover = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(cover));
        }
        sCover = cover;
        sWidth = width;
    }

    static Bitmap getCover() {
        return sCover;
    }

    static int getWidth() {
        return sWidth;
    }
}
