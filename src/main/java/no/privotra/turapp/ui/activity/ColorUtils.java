/*
 * Static helpers that shift a color's saturation and brightness in HSV space, clamping each
 * changed component to at most 1.
 */
package no.privotra.turapp.ui.activity;

import android.graphics.Color;

public class ColorUtils {
    public static int getLighterColor(int baseColor, float factor) {
        float[] hsv = new float[3];
        int color = baseColor;
        Color.colorToHSV(color, hsv);
        // Saturation is multiplied by 2 × factor and value is divided by factor. For example,
        // factor 0.5 keeps a saturation of 0.6 at 0.6 and lifts a value of 0.4 to 0.8.
        hsv[1] = hsv[1] * 2 * factor;
        hsv[1] = Math.min (1f, hsv[1]);
        hsv[2] = hsv[2] / factor;
        hsv[2] = Math.min (1f, hsv[2]);
        color = Color.HSVToColor(hsv);
        return color;
    }

    public static int getDarkerColor(int baseColor, float factor) {
        float[] hsv = new float[3];
        int color = baseColor;
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * factor;
        hsv[2] = Math.min (1f, hsv[2]);
        color = Color.HSVToColor(hsv);
        return color;
    }
}
