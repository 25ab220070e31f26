/*
 * Covers three simple screens. For other destinations, the test checks the list of apps, that
 * tapping one opens the store (or its web page when no market app is present), and that the button
 * sends a mail through a chooser. For about, it checks the destination name and contact details.
 * For settings, it checks that the push and sync switches change the application's state and are
 * still set when the screen is opened again.
 */
package no.privotra.turapp;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.privotra.turapp.ui.activity.AboutActivity;
import no.privotra.turapp.ui.activity.OtherDestinationsActivity;
import no.privotra.turapp.ui.activity.SettingsActivity;

import static no.privotra.turapp.TripPageTest.hasBitmap;
import static no.privotra.turapp.TripPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other destinations, about and settings. */
public class OtherScreensTest extends TurAppTestCase {

    /**
     * populateItems makes the list build its rows, and performItemClick then fires the item
     * listener as a tap at that position would.
     */
    private static void tapItem(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void otherDestinationsListTheAppsAndOpenTheStoreOrMail() {
        syncedApp();
        OtherDestinationsActivity activity = Robolectric.buildActivity(OtherDestinationsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_other_destinations_listview);
        assertEquals(2, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(1, null, list);
        // Row 1 is the second of the two listed apps. Its name comes back in upper case, and its
        // icon loads in the background.
        assertEquals("SOLVIKFJELLA", text(row, R.id.listitem_application_name_textview));
        waitFor(() -> hasBitmap(row, R.id.listitem_application_icon_imageview));

        tapItem(list, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first tap goes to the market scheme for the app's package id.
        assertEquals("market://details?id=no.privotra.turapp.instance.solvik", store.getDataString());
        // without a market app, the store's web page
        Intent web = onlyTheWebStoreFor("no.privotra.turapp.instance.solvik");
        tapItem(list, 1);
        shadowOf(app()).checkActivities(false);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        activity.findViewById(R.id.activity_other_destinations_button_textview).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser and is read back from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@mail.example", mail.getDataString());
    }

    @Test
    public void aboutShowsTheDestinationAndItsOwner() {
        syncedApp();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The title is "Om " followed by the destination name.
        assertEquals("Om LISJEDALEN", text(activity.getWindow().getDecorView(), R.id.activity_about_owner_appname_textview));
        // The contact details are three lines (name, phone, web address) joined with newlines.
        assertEquals("Lisjedalen Reiselag\n+47 00 00 00 42\nhttp://www.lisjedalen.example",
                text(activity.getWindow().getDecorView(), R.id.activity_about_owner_contactdetails_textview));
    }

    private static boolean pushEnabled() {
        // Reads the push_enabled flag from the shared preferences file named here, with false when
        // the key is absent.
        return app().getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE).getBoolean("push_enabled", false);
    }

    @Test
    public void settingsSwitchPushAndSyncAndKeepThem() {
        syncedApp();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = activity.getListView();
        assertEquals(2, list.getAdapter().getCount());
        CheckBoxPreference push = (CheckBoxPreference) activity.findPreference("pref_push");
        CheckBoxPreference sync = (CheckBoxPreference) activity.findPreference("pref_sync");
        // Both switches start on.
        assertTrue(push.isChecked() && sync.isChecked());

        // Each tap flips push, so three taps go off, on, then off again. The tap on position 1
        // turns sync off.
        tapItem(list, 0);
        assertFalse(pushEnabled());
        tapItem(list, 0);
        assertTrue(pushEnabled());
        tapItem(list, 0);
        tapItem(list, 1);
        // Both are checked through the application's own getters, not through the preference
        // views.
        assertFalse(app().isPushEnabled() || app().isSyncEnabled());

        // A new activity reads the stored values, so both boxes showing unchecked proves the
        // switches were kept.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CheckBoxPreference) again.findPreference("pref_push")).isChecked());
        assertFalse(((CheckBoxPreference) again.findPreference("pref_sync")).isChecked());
    }
}
