package no.privotra.turapp.ui.debug;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every activity in the app; a support FragmentActivity, so the activities get
 * getSupportFragmentManager().
 */
public class ViewServerActivity extends FragmentActivity {

}
