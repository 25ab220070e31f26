/*
 * Stand-in for the slide-out menu library (com.korovyansk.android.slideout), written for this app.
 * MenuActivity makes one helper, activate()s it, adds MenuFragment into R.id.slideout_placeholder
 * and open()s it; back and the menu's items close() it. The activity's content becomes the menu
 * placeholder with the picture SlideoutActivity.prepare() kept lying over it, shifted right so that
 * only its left strip of the prepared width stays visible at the right edge. No animation.
 * Tapping the picture closes the menu.
 */
package com.korovyansk.android.slideout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import no.privotra.turapp.R;

public class SlideoutHelper {

    private final Activity mActivity;
    private FrameLayout mRoot;
    private ImageView mCover;
    private boolean mOpen;

    public SlideoutHelper(Activity menuActivity) {
        mActivity = menuActivity;
    }

    /** Sets the placeholder and the picture as the activity's content; the menu is still closed. */
    public void activate() {
        final int width = SlideoutActivity.getWidth();

        mRoot = new FrameLayout(mActivity);

        FrameLayout placeholder = new FrameLayout(mActivity);
        placeholder.setId(R.id.slideout_placeholder);
        FrameLayout.LayoutParams placeholderParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        placeholderParams.rightMargin = width;
        mRoot.addView(placeholder, placeholderParams);

        mCover = new ImageView(mActivity);
        mCover.setScaleType(ImageView.ScaleType.FIT_START);
        if (SlideoutActivity.getCover() != null) {
            mCover.setImageBitmap(SlideoutActivity.getCover());
        }
        mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mRoot.addView(mCover, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The shift depends on the content's width, known for sure only after layout.
        mRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                placeCover();
            }
        });

        mActivity.setContentView(mRoot);
    }

    /** Shows the menu: the picture moves right, leaving the prepared width of it in view. */
    public void open() {
        mOpen = true;
        placeCover();
    }

    /** Closes the menu by finishing its activity, without a transition. */
    public void close() {
        mOpen = false;
        placeCover();
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }

    private void placeCover() {
        if (mCover == null) {
            return;
        }
        float shift = 0;
        if (mOpen) {
            int contentWidth = mRoot.getWidth();
            if (contentWidth <= 0) {
                contentWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            }
            shift = Math.max(0, contentWidth - SlideoutActivity.getWidth());
        }
        mCover.setTranslationX(shift);
    }
}
