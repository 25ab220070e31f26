/*
 * Holds the launch screen until the application's trip and category loading tasks have both
 * finished, then opens the front page. The check runs once from onCreate and reposts itself on the
 * handler every second while either task isn't FINISHED. onDestroy removes any pending post so the
 * check can't fire after the activity is gone.
 */
package no.privotra.turapp.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import no.privotra.turapp.TurAppApplication;

public class SplashActivity extends AccentActivity {
    private Handler handler = new Handler();
    private Runnable requeryDatabase = new Runnable() {
        public void run() {
            // A task that is PENDING or RUNNING counts as not loaded; only FINISHED passes.
            Boolean tripsLoaded = getTurApp().getTripsAsyncStatus() == AsyncTask.Status.FINISHED;
            Boolean categoriesLoaded = getTurApp().getCategoriesAsyncStatus() == AsyncTask.Status.FINISHED;
            if(categoriesLoaded && tripsLoaded) {
                dismissSplashScreen();
            } else {
                // If both tasks finish 2.5 s after launch, checks run at 0, 1, 2 and 3 s, and the
                // screen closes at 3 s.
                handler.postDelayed(requeryDatabase, 1000);
            }
        }

		private TurAppApplication getTurApp() {
			return (TurAppApplication)getApplication();
		}
    };
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requeryDatabase.run();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(requeryDatabase);
        super.onDestroy();
    }

    private void dismissSplashScreen() {
    	startActivity(new Intent(this, FrontPageActivity.class));
    	// finish takes the splash screen off the back stack, so Back from the front page won't
    	// return here.
    	finish();
    }
}
