/*
 * Opens a slide-out menu. The helper is activated, a MenuFragment is added to the slideout
 * placeholder, and the menu is opened. Back is consumed and only closes the slide-out, while other
 * keys get the default handling. The action bar is hidden and the title is empty.
 */
package no.privotra.turapp.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.korovyansk.android.slideout.SlideoutHelper;

import no.privotra.turapp.R;
import no.privotra.turapp.ui.fragment.MenuFragment;

/**
 * Shows the MenuFragment in a slideout.
 */
public class MenuActivity extends TurAppBaseActivity {

    public static final String EXTRA_CANONICAL_CLASS_NAME = "EXTRA_CANONICAL_CLASS_NAME";

    private SlideoutHelper slideoutHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideoutHelper = new SlideoutHelper(this);
        slideoutHelper.activate();

        MenuFragment menuFragment = new MenuFragment();
        // commit() only schedules the transaction, so the fragment may not be attached yet when
        // open() runs on the next line.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.slideout_placeholder, menuFragment)
                .commit();

        slideoutHelper.open();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Returning true consumes Back, so the default back handling does not run and only the
        // slide-out close runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            slideoutHelper.close();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Returns the helper that onCreate created, or null before onCreate has run.
     */
    public SlideoutHelper getSlideoutHelper() {
        return slideoutHelper;
    }

    @Override
    public Boolean isActionBarHidden() {
        return true;
    }

    @Override
    public Boolean isActionBarBackButtonVisible() {
        return false;
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public void onAsyncTaskCompleted(Class clazz, Boolean result) {

    }
}
