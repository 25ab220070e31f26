package no.privotra.turapp.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import no.privotra.turapp.TurAppApplication;

/**
 * Base of the app's fragments.
 */
public abstract class TurAppBaseFragment extends Fragment {

	/**
	 * This needs the fragment to be attached, because getActivity() is null otherwise.
	 */
	public TurAppApplication getTurApp() {
		return (TurAppApplication) getActivity().getApplication();
	}

	/**
	 * Called by tasks started from a fragment, e.g. LoadWeatherAsyncTask, with true when the task
	 * succeeded. Does nothing unless overridden.
	 */
	public void onAsyncTaskCompleted(Class clazz, Boolean result) {
	}

	/**
	 * Called when the trip order may have changed; fragments with a list override it. Returns the
	 * refreshed view, or null.
	 */
	public View refreshListView() {
		return null;
	}

	/**
	 * The support library in use has no nested fragments, so this returns the fragment manager
	 * this fragment belongs to.
	 */
	public FragmentManager getChildFragmentManager() {
		// Fragments added through this manager belong to the activity, not to this fragment's
		// lifecycle.
		return getFragmentManager();
	}
}
