/*
 * Base for the app's content screens. It provides the application object, orientation checks and
 * helpers that act on the custom action bar. Subclasses answer whether the bar is hidden, its
 * title and whether Back shows. onResumeActionBar applies those answers on every resume, and
 * subclasses call it again after changing their page. Each bar helper looks the bar up by id and
 * does nothing if the layout lacks one.
 */
package no.privotra.turapp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import no.privotra.turapp.R;
import no.privotra.turapp.TurAppApplication;
import no.privotra.turapp.ui.widget.MyActionBar;

public abstract class TurAppBaseActivity extends AccentActivity {
	public abstract void onAsyncTaskCompleted(Class type, Boolean errorOccurred);
	protected abstract Boolean isActionBarHidden();
	protected abstract Boolean isActionBarBackButtonVisible();
	protected abstract String getActionBarTitle();
	
	@Override
	protected void onResume() {
		super.onResume();
		onResumeActionBar();
	}
	
	public TurAppApplication getTurApp() {
		return (TurAppApplication)getApplication();
	}
	
	protected void addTab(Integer index, String title, View.OnClickListener onClickListener) {
		final MyActionBar actionBar = (MyActionBar) findViewById(R.id.actionbar);
		if(actionBar != null) {
			actionBar.addTab(index, title, onClickListener);
		}
	}

	protected void selectTab(Integer index) {
		final MyActionBar actionBar = (MyActionBar) findViewById(R.id.actionbar);
		if(actionBar != null) {
			actionBar.selectTab(index);
		}
	}

	protected void removeTabs() {
		final MyActionBar actionBar = (MyActionBar) findViewById(R.id.actionbar);
		if(actionBar != null) {
			actionBar.removeTabs();
		}
	}
	
	/**
	 * The default right button opens the unfiltered trip list. Subclasses override it to change
	 * that; it is only called for a visible bar.
	 */
	protected void showSearchButton() {
		final MyActionBar actionBar = (MyActionBar) findViewById(R.id.actionbar);
		if(actionBar != null) {
			actionBar.setRightButton(R.drawable.topmenu_search, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(TurAppBaseActivity.this, TripListActivity.class);
					startActivity(i);
				}
			});
		}
	}
	
	/**
	 * Starts the market: intent for the package, or opens its web store page when no app handles
	 * market: links.
	 */
	protected void startStoreActivity(Intent marketIntent, String packageId) {
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			// packageId is appended to the query string as given, without encoding.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)));
		}
	}

	protected Boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	protected Boolean isLandscape() {
		// Any orientation other than portrait, including undefined, counts as landscape.
		return !isPortrait();
	}
	
	protected void onResumeActionBar() {
		MyActionBar actionBar = (MyActionBar) findViewById(R.id.actionbar);
		if(actionBar != null) {
			// A hidden bar skips all setup; title, listeners and buttons are set again each time
			// it is shown.
			if(isActionBarHidden()) {
				actionBar.hide();
			} else {
				actionBar.show();
				actionBar.setTitle(getActionBarTitle());
				actionBar.setDefaultBackButtonOnClickListener(this);
				actionBar.setDefaultMenuButtonOnClickListener(this);
				actionBar.setIsBackButtonEnabled(isActionBarBackButtonVisible());
				showSearchButton();
			}
		}
	}
}
