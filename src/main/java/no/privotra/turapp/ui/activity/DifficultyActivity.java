/*
 * Shows a static difficulty layout under a visible action bar with a back button and a fixed
 * title. It sets the layout before calling the base onCreate and ignores async task results.
 */
package no.privotra.turapp.ui.activity;

import android.os.Bundle;

import no.privotra.turapp.R;

public class DifficultyActivity extends TurAppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_difficulty);

        super.onCreate(savedInstanceState);
    }

    @Override
    public Boolean isActionBarHidden() {
        return false;
    }

    @Override
    public Boolean isActionBarBackButtonVisible() {
        return true;
    }

    @Override
    public String getActionBarTitle() {
        return this.getString(R.string.activity_difficulty_header);
    }

    @Override
    public void onAsyncTaskCompleted(Class clazz, Boolean result) {

    }
}
