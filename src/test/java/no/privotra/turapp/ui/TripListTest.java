/*
 * Checks the trip list in its portrait list form and its landscape pager form after the app has
 * synced. Helpers open the list with given extras and read each row as
 * name|altitude|difficulty|elevation|time. They also type into the search field, then wait until
 * the list holds the expected count. The tests cover search, opening a trip by Enter or a tap,
 * clearing the search, category and favourites lists, and the pager's next and previous buttons.
 */
package no.privotra.turapp.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import no.privotra.turapp.R;
import no.privotra.turapp.TurAppTestCase;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.ui.activity.TripListActivity;
import no.privotra.turapp.ui.fragment.TripListPageListFragment;

import static no.privotra.turapp.TripPageTest.imageRes;
import static no.privotra.turapp.TripPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TripListTest extends TurAppTestCase {

    static TripListActivity open(Intent intent) {
        syncedApp();
        // setClass fills in the component, so callers can pass a bare intent with just the extras.
        intent.setClass(app(), TripListActivity.class);
        return Robolectric.buildActivity(TripListActivity.class, intent).setup().get();
    }

    static String title(TripListActivity a) {
        return text(a.getWindow().getDecorView(), R.id.actionbar_title_textview);
    }

    static List<String> rows(TripListActivity a) {
        ListView list = (ListView) a.findViewById(R.id.activity_trip_list_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.listitem_trip_name_textview) + "|" + text(row, R.id.listitem_trip_altitude_textview)
                    + "|" + text(row, R.id.listitem_trip_difficulty_textview) + "|" + text(row, R.id.listitem_trip_elevation_textview)
                    + "|" + text(row, R.id.listitem_trip_time_textview));
        }
        return rows;
    }

    static String first(TripListActivity a) {
        // The name is the first of the five |-separated fields that rows builds.
        return rows(a).get(0).split("\\|")[0];
    }

    private static void type(TripListActivity a, String s, int expectedRows) {
        ((EditText) a.findViewById(R.id.activity_trip_list_edittext)).setText(s);
        ListView list = (ListView) a.findViewById(R.id.activity_trip_list_listview);
        // Polls until the list reaches the expected count; a wrong count ends in waitFor's 30 s
        // timeout.
        waitFor(() -> list.getAdapter().getCount() == expectedRows);
    }

    @Test
    public void portraitListFiltersAndOpens() {
        TripListActivity a = open(new Intent());
        assertEquals("ALLE TURER", title(a));
        assertEquals("[RAUDNAKKEN|1124|Krevende|1066 m stigning|4.0–6.0 timer, "
                + "LISJESTØLEN|418|Enkel|356 m stigning|1.5–2.5 timer, "
                + "BJØRKELI LOOP|305|Middels|257 m stigning|-, "
                + "KVITEFOSSEN|-99999|Enkel|-|0.5–1.0 timer, "
                + "STOREGGJA|1476|Ekspert|1364 m stigning|6.5–9.0 timer]", rows(a).toString());
        ListView list = (ListView) a.findViewById(R.id.activity_trip_list_listview);
        // Lays the list out so getChildAt(0) exists; the row icon is then set in the background,
        // hence the wait.
        shadowOf(list).populateItems();
        ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.listitem_trip_icon_imageview);
        waitFor(() -> icon.getDrawable() != null);

        type(a, "EGG", 1);
        assertEquals("STOREGGJA", first(a));
        // With one match left, Enter in the search field is expected to open that trip, 4205.
        a.findViewById(R.id.activity_trip_list_edittext).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent trip = shadowOf(a).getNextStartedActivity();
        assertEquals(TripActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(4205L, trip.getLongExtra("trip", 0));
        type(a, "nowhere", 0);
        a.findViewById(R.id.activity_trip_list_clear_imageview).performClick();
        // The clear button empties the field, and all five trips return.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("", ((EditText) a.findViewById(R.id.activity_trip_list_edittext)).getText().toString());
    }

    @Test
    public void categoryAndFavouritesListsAndTheirSearch() {
        TripListActivity a = open(new Intent().putExtra("filterByCategory", 12L));
        assertEquals("SUMMITS", title(a));
        assertEquals(2, rows(a).size());
        // Lower-case "raud" matches RAUDNAKKEN, so the search is expected to ignore case.
        type(a, "raud", 1);
        assertEquals("RAUDNAKKEN", first(a));

        app().setFavorite(app().getTrip(4204L), true);
        app().setFavorite(app().getTrip(4202L), true);
        // Two trips are marked as favourites before this list opens, so it shows two rows. Trip
        // 4201 is marked after the list opens and only shows after refreshListView.
        a = open(new Intent().putExtra("filterByFavorites", true));
        assertEquals("MINE TURER", title(a));
        assertEquals(2, rows(a).size());
        // a refresh shows a trip marked meanwhile
        app().setFavorite(app().getTrip(4201L), true);
        ((TripListPageListFragment) a.getSupportFragmentManager().findFragmentById(R.id.activity_trip_list_content)).refreshListView();
        assertEquals(3, rows(a).size());
        type(a, "foss", 1);
        assertEquals("KVITEFOSSEN", first(a));
    }

    /** The landscape page showing the named trip. */
    private static View page(ViewPager pager, String name) {
        // Pages are found by title because the pager's children need not follow item order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (text(child, R.id.fragment_trip_list_trip_title_textview).equals(name)) {
                return child;
            }
        }
        throw new AssertionError("no page " + name);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePagerMovesAndOpens() {
        TripListActivity a = open(new Intent());
        ViewPager pager = (ViewPager) a.findViewById(R.id.activity_trip_list_landscape_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        View first = page(pager, "Raudnakken");
        assertEquals("1124 moh.", text(first, R.id.fragment_trip_list_trip_height_textview));
        assertEquals(R.drawable.summer_1, imageRes(first, R.id.fragment_trip_list_trip_summer_imageview));
        assertEquals(R.drawable.winter_2, imageRes(first, R.id.fragment_trip_list_trip_winter_imageview));

        first.findViewById(R.id.fragment_trip_list_trip_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next on the first page moves the pager from item 0 to 1. Next and then previous below go
        // from 1 to 2 and back to 1.
        assertEquals(1, pager.getCurrentItem());
        View second = page(pager, "Lisjestølen");
        second.findViewById(R.id.fragment_trip_list_trip_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page(pager, "Bjørkeli loop").findViewById(R.id.fragment_trip_list_trip_previous_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The second page's view is still a child of the pager after the moves, and tapping its
        // image opens Lisjestølen, trip 4202.
        second.findViewById(R.id.fragment_trip_list_trip_imageview).performClick();
        assertEquals(4202L, shadowOf(a).getNextStartedActivity().getLongExtra("trip", 0));
    }
}
