/*
 * Fills the about screen from the current destination. The header string gets the destination's
 * short name in upper case, and a second text view gets the owner name, phone number and URL on
 * three lines. The action bar is shown with a back button and a fixed title, and async task
 * results are ignored.
 */
package no.privotra.turapp.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Destination;

public class AboutActivity extends TurAppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);

        Destination destination = this.getTurApp().getDestination();

        TextView appNameTextView = (TextView)findViewById(R.id.activity_about_owner_appname_textview);
        appNameTextView.setText(this.getString(R.string.activity_about_owner_header, destination.shortName.toUpperCase()));

        TextView contactDetailsTextView = (TextView)findViewById(R.id.activity_about_owner_contactdetails_textview);
        // The fields are joined with newlines by plain string concatenation, so a null field shows
        // as the text "null" on its own line.
        contactDetailsTextView.setText(destination.ownerName+"\n"+destination.telephoneNumber+"\n"+destination.url);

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
        return this.getString(R.string.activity_about_header);
    }

    @Override
    public void onAsyncTaskCompleted(Class clazz, Boolean result) {

    }
}
