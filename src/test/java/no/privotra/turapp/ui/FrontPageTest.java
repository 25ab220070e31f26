/*
 * Drives the front page in Robolectric in both of its layouts and checks its start-up dialog. The
 * images test reads the category rows, follows one into a trip list, steps the trip pager with its
 * arrow buttons and opens a trip. The map test switches the app's front-page feature to map and
 * taps a trip marker. The dialog test sets the stored open count to decide when the dialog appears
 * and where its buttons lead.
 */
package no.privotra.turapp.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import no.privotra.turapp.R;
import no.privotra.turapp.TurAppTestCase;
import no.privotra.turapp.ui.activity.FrontPageActivity;
import no.privotra.turapp.ui.activity.MenuActivity;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.ui.activity.TripListActivity;

import static no.privotra.turapp.TripPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FrontPageTest extends TurAppTestCase {

    @Test
    public void imagesFrontPage() {
        syncedApp();
        FrontPageActivity a = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        // Setting up the page shows a dialog, the one updateDialogOnTheCountedOpens checks; it is
        // dismissed before the page is checked.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("LISJEDALEN", text(a.getWindow().getDecorView(), R.id.actionbar_title_textview));

        ListView categories = (ListView) a.findViewById(R.id.activity_front_page_with_images_categories_listview);
        shadowOf(categories).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so every
            // category is read even if the list shows fewer rows.
            View row = categories.getAdapter().getView(i, null, categories);
            rows.add(text(row, R.id.listitem_category_name_textview) + " " + text(row, R.id.listitem_category_count_textview));
            assertNotNull(((ImageView) row.findViewById(R.id.listitem_category_icon_imageview)).getDrawable());
        }
        assertEquals("[Hiking (2), Summits (2), Cycling (1)]", rows.toString());
        // Position 1 is the Summits row, so the started list is expected to carry that category
        // and show it upper-case as its title.
        categories.performItemClick(null, 1, categories.getItemIdAtPosition(1));
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(TripListActivity.class.getName(), list.getComponent().getClassName());
        TripListActivity l = Robolectric.buildActivity(TripListActivity.class, list).setup().get();
        assertEquals("SUMMITS", text(l.getWindow().getDecorView(), R.id.actionbar_title_textview));

        ViewPager pager = (ViewPager) a.findViewById(R.id.activity_front_page_with_images_trips_viewpager);
        // The trip images load in the background, so this polls until the current page is laid out
        // and its image is set.
        waitFor(() -> pageView(pager) != null && ((ImageView) pageView(pager).findViewById(R.id.fragment_front_page_trip_imageview)).getDrawable() != null);
        assertEquals("1 AV 5", text(pageView(pager), R.id.fragment_front_page_trip_count_textview));
        a.findViewById(R.id.activity_front_page_with_images_right_button).performClick();
        a.findViewById(R.id.activity_front_page_with_images_right_button).performClick();
        a.findViewById(R.id.activity_front_page_with_images_left_button).performClick();
        // Right, right, left from the first trip: item 0 to 1 to 2 and back to 1.
        assertEquals(1, pager.getCurrentItem());
        // Lets the pager lay out the page for item 1 before pageView looks for its "2 AV " count
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        View page = pageView(pager);
        assertEquals("2 AV 5", text(page, R.id.fragment_front_page_trip_count_textview));
        String name = text(page, R.id.fragment_front_page_trip_name_textview);
        page.findViewById(R.id.fragment_front_page_trip_imageview).performClick();
        Intent trip = shadowOf(a).getNextStartedActivity();
        assertEquals(TripActivity.class.getName(), trip.getComponent().getClassName());
        // The started intent names the trip by its id in the "trip" extra, with 0 when absent; the
        // page shows that trip's name upper-cased.
        assertEquals(name, syncedApp().getTrip(trip.getLongExtra("trip", 0)).name.toUpperCase());

        a.findViewById(R.id.actionbar_imageview_2).performClick();
        assertEquals(TripListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.actionbar_imageview).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapFrontPage() {
        // Set before the activity is built, so setup already sees the map feature and inflates the
        // map layout whose views are looked up below.
        syncedApp().frontpageFeature = "map";
        FrontPageActivity a = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        ListView categories = (ListView) a.findViewById(R.id.activity_front_page_with_map_categories_listview);
        assertEquals(3, categories.getAdapter().getCount());

        SupportMapFragment f = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.activity_front_page_with_map_mapview);
        GoogleMap map = f.getMap();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (Marker m : MapTaps.markers(map)) {
            titles.add(m.getTitle() + "@" + m.getPosition().latitude);
        }
        // Each marker's title is a trip id, and the list keeps the map's marker order, so index 3
        // below is 4204.
        assertEquals("[4201@61.9652, 4202@61.9585, 4203@61.97, 4204@61.9612, 4205@61.9755, 4206@61.9848]", titles.toString());
        MapTaps.tap(f.getView(), map, MapTaps.markers(map).get(3).getPosition());
        Intent place = shadowOf(a).getNextStartedActivity();
        assertEquals(4204L, place.getLongExtra("trip", 0));
    }

    @Test
    public void updateDialogOnTheCountedOpens() {
        syncedApp();
        FrontPageActivity a = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        // The first setup in this test shows the dialog; its negative button is expected to close
        // it and start nothing.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("openAppCount", 1).commit();
        Robolectric.buildActivity(FrontPageActivity.class).setup();
        // getShownDialogs keeps every dialog shown in this test, so a size of 1 means a count of 1
        // opened the page without a new dialog. Counts of 5 and 15 below do show one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("openAppCount", 5).commit();
        a = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());

        // without a market app, the store's web page
        Intent web = onlyTheWebStoreFor("no.turapp.instance.selje");
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("openAppCount", 15).commit();
        a = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    /** The page view of the pager's current item: the child whose count text matches it. */
    private static View pageView(ViewPager pager) {
        // Item 1 gives "2 AV ". The pager also keeps neighbouring pages as children, so child
        // index and item can differ. Null means the page is not laid out yet.
        String want = (pager.getCurrentItem() + 1) + " AV ";
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (text(child, R.id.fragment_front_page_trip_count_textview).startsWith(want)) {
                return child;
            }
        }
        return null;
    }
}
