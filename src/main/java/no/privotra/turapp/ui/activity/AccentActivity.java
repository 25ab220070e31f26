/*
 * Base activity that tints the app with one accent color and wraps its context for custom fonts.
 * An AccentHelper built from three color getters serves every getResources call. Its init callback
 * is routed to onInitAccentResources, so subclasses can adjust the accent resources there. The
 * dark accent is derived from the app color, and the action bar override is 0.
 */
package no.privotra.turapp.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.negusoft.holoaccent.AccentHelper;
import com.negusoft.holoaccent.AccentResources;

import no.privotra.turapp.TurAppApplication;
import no.privotra.turapp.ui.debug.ViewServerActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class AccentActivity extends ViewServerActivity {

    /**
     * This is a field initializer, so the three color getters run during construction, before
     * onCreate. A subclass that overrides them cannot rely on its own fields being set yet.
     */
    private final AccentHelper mAccentHelper = new AccentHelper(getOverrideAccentColor(),
            getOverrideAccentColorDark(),
            getOverrideAccentColorActionBar(),
            new MyInitListener());

    private class MyInitListener implements AccentHelper.OnInitListener {

        @Override
        public void onInitResources(AccentResources resources) {
            AccentActivity.this.onInitAccentResources(resources);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    @Override
    public Resources getResources() {
        return mAccentHelper.getResources(this, super.getResources());
    }

    public int getOverrideAccentColor() {
        return TurAppApplication.appColor;
    }

    public int getOverrideAccentColorDark() {
        float[] hsv = new float[3];
        int color = getOverrideAccentColor();
        Color.colorToHSV(color, hsv);
        // Hue and saturation are kept and only the value is scaled to 80%. For example, a value of
        // 0.5 becomes 0.4.
        hsv[2] = hsv[2] * 0.80f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    public int getOverrideAccentColorActionBar() {
        return 0;
    }

    public AccentHelper getAccentHelper() {
        return mAccentHelper;
    }

    public void onInitAccentResources(AccentResources resources) {
        // Override accent resources here
    }

}
