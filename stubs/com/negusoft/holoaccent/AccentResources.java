/*
 * Stand-in for HoloAccent (com.negusoft.holoaccent), written for this app: the Resources an
 * AccentActivity returns from getResources(). It is built on the activity's own assets, display
 * metrics and configuration, so every lookup gives what the base resources give, and it carries the
 * activity's AccentPalette for AccentHelper.getPalette(Context).
 */
package com.negusoft.holoaccent;

import android.content.res.Resources;

public class AccentResources extends Resources {

    private final AccentPalette mPalette;

    @SuppressWarnings("deprecation")
    AccentResources(Resources base, AccentPalette palette) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        mPalette = palette;
    }

    AccentPalette getPalette() {
        return mPalette;
    }
}
