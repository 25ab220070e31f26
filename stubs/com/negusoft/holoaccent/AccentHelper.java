/*
 * Stand-in for HoloAccent (com.negusoft.holoaccent), written for this app. The real library is not
 * served by any registry. Only what the app calls is here: AccentActivity builds one helper per
 * activity from its three accent colours and an init listener, and routes getResources() through
 * getResources(Context, Resources); views, adapters and activities read the activity's colours back
 * with the static getPalette(Context).
 */
package com.negusoft.holoaccent;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class AccentHelper {

    /**
     * Called when the helper has made the AccentResources of its activity: once per activity, as
     * an activity's base resources do not change.
     */
    public interface OnInitListener {
        void onInitResources(AccentResources resources);
    }

    /** Holo blue, for a context that does not belong to an accent activity. */
    private static final AccentPalette DEFAULT_PALETTE = new AccentPalette(0xFF33B5E5, 0xFF0099CC);

    private final AccentPalette mPalette;
    private final OnInitListener mInitListener;

    private Resources mBaseResources;
    private AccentResources mResources;

    /**
     * The action bar colour is accepted as the app passes it (AccentActivity gives 0, "none"), but
     * nothing in the app reads it back, so the palette does not keep it.
     */
    public AccentHelper(int color, int colorDark, int colorActionBar, OnInitListener initListener) {
        mPalette = new AccentPalette(color, colorDark);
        mInitListener = initListener;
    }

    /**
     * Returns resources that wrap base (its assets, metrics and configuration) and carry this
     * helper's palette. The wrapper is made on the first call and kept while base stays the same;
     * the init listener is called when it is made.
     */
    public Resources getResources(Context context, Resources base) {
        if (base == null) {
            return base;
        }
        if (mResources == null || mBaseResources != base) {
            mBaseResources = base;
            mResources = new AccentResources(base, mPalette);
            if (mInitListener != null) {
                mInitListener.onInitResources(mResources);
            }
        }
        return mResources;
    }

    /**
     * The palette of the activity the context belongs to: found through context.getResources(),
     * then through the chain of wrapped base contexts. Outside an accent activity the Holo blue
     * default is returned.
     */
    public static AccentPalette getPalette(Context context) {
        Context current = context;
        while (current != null) {
            Resources resources = current.getResources();
            if (resources instanceof AccentResources) {
                return ((AccentResources) resources).getPalette();
            }
            if (current instanceof ContextWrapper) {
                current = ((ContextWrapper) current).getBaseContext();
            } else {
                current = null;
            }
        }
        return DEFAULT_PALETTE;
    }
}
