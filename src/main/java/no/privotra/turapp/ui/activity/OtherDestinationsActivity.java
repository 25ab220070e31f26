/*
 * Lists other apps from the application's list of apps. Tapping one builds a market link for its
 * package and hands it to startStoreActivity. A text below opens a chooser for writing an email.
 * The layout and both listeners are set up before the base onCreate runs.
 */
package no.privotra.turapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.App;
import no.privotra.turapp.ui.adapter.ApplicationsAdapter;

public class OtherDestinationsActivity extends TurAppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_other_destinations);

        // other destinations list view
        ApplicationsAdapter adapter = new ApplicationsAdapter(this, this.getTurApp().getApplications());

        ListView listView = (ListView)this.findViewById(R.id.activity_other_destinations_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each adapter item is cast to App, and its package id forms the market link.
                App application = (App)adapterView.getAdapter().getItem(position);

                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for the chosen app, or the web store page when no app
                // handles market: links.
                i.setData(Uri.parse("market://details?id="+application.androidPackageId));
                startStoreActivity(i, application.androidPackageId);
            }

        });

        // more info
        TextView textview = (TextView)this.findViewById(R.id.activity_other_destinations_button_textview);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI targets apps that can send email. setData clears
                // the type set just before it, so only the mailto data remains on the intent.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setType("text/plain");
                Uri data = Uri.parse("mailto:contact@mail.example");
                i.setData(data);
                // The chooser asks the user to pick a mail app each time, titled with the
                // localized prompt.
                startActivity(Intent.createChooser(i, OtherDestinationsActivity.this.getString(R.string.activity_other_destinations_do_you_want_an_app)));
            }
        });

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
        return this.getString(R.string.activity_other_destinations_header);
    }

    @Override
    public void onAsyncTaskCompleted(Class clazz, Boolean result) {

    }
}
