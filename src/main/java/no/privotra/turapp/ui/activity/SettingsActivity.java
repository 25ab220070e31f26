/*
 * Shows the preference screen loaded from an XML resource inside a custom layout with its own
 * action bar. It switches push notifications on or off when the "pref_push" value changes. The
 * change listener is registered at the end of onResume and unregistered in onPause, so it only
 * hears changes while the screen is in front. A font pass walks the whole view tree from the root
 * and gives every TextView one typeface loaded from assets.
 */
package no.privotra.turapp.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.urbanairship.push.PushManager;

import no.privotra.turapp.R;
import no.privotra.turapp.ui.widget.MyActionBar;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onPause() {
        // Pairs with the registration at the end of onResume; without it the listener would stay
        // registered while the activity is paused.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);
        // The layout must contain a MyActionBar with id actionbar, because onResume casts and uses
        // it with no null check.
        setContentView(R.layout.activity_settings);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    	
        /*
		 * Actionbar
		 */
		MyActionBar actionBar = (MyActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getResources().getString(R.string.activity_settings_header));
		actionBar.setDefaultBackButtonOnClickListener(this);
		actionBar.setIsBackButtonEnabled(true);
		// Opens the unfiltered trip list, the same action as the default search button on the
		// app's other screens.
		actionBar.setRightButton(R.drawable.topmenu_search, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(SettingsActivity.this, TripListActivity.class);
				startActivity(i);
			}
		});
		
		// Runs on every resume, so views created since the last pass also get the typeface.
		initFont();
		
		
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
	private void initFont() {
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Regular.ttf");
		// getRootView climbs above the content view, so the action bar and the preference list are
		// both covered.
		ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content).getRootView();
		initFontRecursive(viewGroup, typeface);
	}
	
	private void initFontRecursive(ViewGroup viewGroup, Typeface typeface) {
		for(int i = 0; i < viewGroup.getChildCount(); i++) {
			View v = viewGroup.getChildAt(i);
			// The TextView test comes first, so a matching view is restyled but its children are
			// never visited.
			if(v instanceof TextView) {
				((TextView) v).setTypeface(typeface);
			} else if(v instanceof ViewGroup) {
				initFontRecursive((ViewGroup) v, typeface);
			}
		}
	}
	

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keys are compared ignoring case, and any other key is ignored.
		if(key.equalsIgnoreCase("pref_push")) {
			// The default of true means push counts as enabled when no value is stored yet.
			if(sharedPreferences.getBoolean("pref_push", true)) {
				PushManager.enablePush();
			} else {
				PushManager.disablePush();
			}
		}
	}
}
