/*
 * Drives TripActivity on the synced trips through Robolectric and checks its tabs, fact fields,
 * marks, difficulty page and landscape gallery. openTrip builds the activity from an intent
 * carrying the trip id; tapTab clicks a tab by index, 0 facts, 1 map and 2 weather; content
 * returns the fragment in the content frame once the main looper is idle. openTrip, tapTab,
 * content, text and imageRes are also used by the map and weather tests. The "+land" qualifier
 * switches a test to landscape.
 */
package no.privotra.turapp;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.ui.activity.DifficultyActivity;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.ui.fragment.TripPageFactFragment;
import no.privotra.turapp.ui.fragment.TripPageLandscapeFragment;
import no.privotra.turapp.ui.fragment.TripPageMapFragment;
import no.privotra.turapp.ui.fragment.TripPageWeatherFragment;
import no.privotra.turapp.util.TripUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip page (TripActivity): tabs, facts, difficulty levels and the landscape gallery. */
public class TripPageTest extends TurAppTestCase {

    /** The trip page as the app opens it, on the synced data. */
    static ActivityController<TripActivity> openTrip(long tripId) {
        // syncedApp() runs before the build, so the page opens on the synced trips.
        syncedApp();
        Intent intent = new Intent(app(), TripActivity.class).putExtra(TripActivity.EXTRA_TRIP, tripId);
        // setup() takes the activity through create, start and resume, so the first tab is already
        // shown when this returns.
        return Robolectric.buildActivity(TripActivity.class, intent).setup();
    }

    static Fragment content(TripActivity activity) {
        // Idling the main looper first runs fragment transactions still pending after a tab tap or
        // a configuration change.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_trip_content);
    }

    static void tapTab(TripActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.actionbar_tab_container)).getChildAt(index).performClick();
    }

    /** The text of a shown view; "-" for one left out. */
    public static String text(View root, int id) {
        TextView t = root.findViewById(id);
        // A view that is GONE or INVISIBLE gives "-", so a test can tell a hidden field from an
        // empty one.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-";
    }

    public static int imageRes(View root, int id) {
        // The drawable's shadow gives the resource id it was created from, so icons are compared
        // by id rather than by pixels.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static boolean hasBitmap(View root, int id) {
        // True only once a BitmapDrawable is set, which tests use as the sign that a downloaded
        // picture has arrived.
        return ((ImageView) root.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    private static List<Long> favoriteTripIds() {
        List<Long> ids = new ArrayList<>();
        // Each favourite row's TripId column is read, and the cursor is closed after the loop.
        Cursor cursor = app().getFavoriteTrips();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex("TripId")));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void tabsSwitchAndTheChosenOneStaysOnRotation() {
        ActivityController<TripActivity> controller = openTrip(4201);
        TripActivity activity = controller.get();
        // The action bar title is found through the decor view and shows the trip's name in
        // capitals.
        assertEquals("RAUDNAKKEN", text(activity.getWindow().getDecorView(), R.id.actionbar_title_textview));
        assertTrue(content(activity) instanceof TripPageFactFragment);

        tapTab(activity, 1);
        assertTrue(content(activity) instanceof TripPageMapFragment);
        tapTab(activity, 2);
        assertTrue(content(activity) instanceof TripPageWeatherFragment);

        // "+land" adds landscape to the current qualifiers, and configurationChange applies it to
        // the running activity, which must keep the weather tab chosen.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(content(activity) instanceof TripPageWeatherFragment);
        ViewGroup tabs = activity.findViewById(R.id.actionbar_tab_container);
        assertEquals(3, tabs.getChildCount());
        // The chosen tab is told apart by its GradientDrawable background, which the other tabs
        // lack.
        assertTrue(tabs.getChildAt(2).getBackground() instanceof GradientDrawable);
        assertFalse(tabs.getChildAt(0).getBackground() instanceof GradientDrawable);

        // in landscape the facts tab is the gallery, without tabs, with the "turn the phone" icon
        tapTab(activity, 0);
        assertTrue(content(activity) instanceof TripPageLandscapeFragment);
        assertEquals(0, tabs.getChildCount());
        assertEquals(R.drawable.turnthephone, imageRes(activity.getWindow().getDecorView(), R.id.actionbar_imageview_2));
    }

    @Test
    public void factsShowTheTripAndKeepItsMarks() {
        TripActivity activity = openTrip(4201).get();
        final View facts = content(activity).getView();
        assertEquals("A steep path from the car park by the lake, through birch woods and up the red ridge to the summit cairn."
                + " Views over the whole of Hornindalsvatnet.", text(facts, R.id.fragment_trip_page_fact_description_textview));
        assertEquals(app().getString(R.string.activity_difficulty_levels_red), text(facts, R.id.fragment_trip_page_fact_difficulty_textview));
        assertEquals(R.drawable.difficulty_red, imageRes(facts, R.id.fragment_trip_page_fact_difficulty_imageview));
        // Time shows both bounds with one decimal joined by an en dash; heights and climb are
        // whole metres with their Norwegian units.
        assertEquals("4.0–6.0 timer", text(facts, R.id.fragment_trip_page_fact_duration_textview));
        assertEquals("1124 moh.", text(facts, R.id.fragment_trip_page_fact_maximum_height_textview));
        assertEquals("1066 m stigning", text(facts, R.id.fragment_trip_page_fact_elevation_textview));
        // The fact image loads in the background, so the test waits until a bitmap is set.
        waitFor(() -> hasBitmap(facts, R.id.fragment_trip_page_fact_imageview));

        Trip trip = app().getTrip(4201L);
        CheckBox favorite = facts.findViewById(R.id.fragment_trip_page_fact_favorite_checkbox);
        // Each click toggles the stored mark, so two clicks leave the favourites empty again.
        favorite.performClick();
        assertEquals(List.of(4201L), favoriteTripIds());
        favorite.performClick();
        assertEquals(List.of(), favoriteTripIds());

        CheckBox completed = facts.findViewById(R.id.fragment_trip_page_fact_completed_checkbox);
        completed.performClick();
        assertTrue(app().isCompleted(trip));
        // a page opened afterwards shows the marks kept
        View again = content(openTrip(4201).get()).getView();
        assertTrue(((CheckBox) again.findViewById(R.id.fragment_trip_page_fact_completed_checkbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.fragment_trip_page_fact_favorite_checkbox)).isChecked());
        // This click is on the first page's checkbox, which must still update storage after a
        // second page has opened.
        completed.performClick();
        assertFalse(app().isCompleted(trip));
    }

    @Test
    public void factsLeaveOutWhatTheTripLacks() {
        View noTime = content(openTrip(4203).get()).getView();
        // Trips 4203 and 4204 lack a time and heights in the synced data, so their fields must be
        // GONE, not shown empty.
        assertEquals(View.GONE, noTime.findViewById(R.id.fragment_trip_page_fact_duration_textview).getVisibility());

        View noHeights = content(openTrip(4204).get()).getView();
        assertEquals(View.GONE, noHeights.findViewById(R.id.fragment_trip_page_fact_maximum_height_textview).getVisibility());
        assertEquals(View.GONE, noHeights.findViewById(R.id.fragment_trip_page_fact_elevation_textview).getVisibility());

        // only both bounds 0 is a missing time; a height of 0 is a real one
        assertTrue(TripUtil.doesTripHasTimeEstimation(0, 1.5));
        assertTrue(TripUtil.doesTripHasElevation(0, 300));
        // A second value of -99999 counts as no elevation, even with 0 as the first.
        assertFalse(TripUtil.doesTripHasElevation(0, -99999));
    }

    @Test
    public void difficultyTapOpensTheFourLevels() {
        View facts = content(openTrip(4205).get()).getView();
        // The app's shadow records the started intent instead of opening it, so the test builds
        // DifficultyActivity from that intent.
        facts.findViewById(R.id.fragment_trip_page_fact_difficulty_textview).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(DifficultyActivity.class.getName(), started.getComponent().getClassName());

        DifficultyActivity levels = Robolectric.buildActivity(DifficultyActivity.class, started).setup().get();
        // The header string is shown upper-cased as the title.
        assertEquals(app().getString(R.string.activity_difficulty_header).toUpperCase(), text(levels.getWindow().getDecorView(), R.id.actionbar_title_textview));
        List<String> texts = new ArrayList<>();
        // All texts under the inner content are gathered, so each level's text only has to appear
        // somewhere, in any order.
        collectTexts(levels.findViewById(R.id.inner_content), texts);
        for (int level : new int[] {R.string.activity_difficulty_text_green, R.string.activity_difficulty_text_blue,
                R.string.activity_difficulty_text_red, R.string.activity_difficulty_text_black}) {
            assertTrue(texts.contains(app().getString(level)));
        }
    }

    /**
     * Walks the tree depth first in child order; a TextView, buttons included as subclasses, is
     * taken as a leaf, and empty texts are added too.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void landscapeFactsAreTheGalleryOfTheTripsImages() {
        // The qualifier is set before opening, so the activity is created in landscape and its
        // facts tab is the gallery from the start.
        RuntimeEnvironment.setQualifiers("+land");
        TripActivity activity = openTrip(4201).get();
        View gallery = content(activity).getView();
        assertEquals("RAUDNAKKEN", text(gallery, R.id.fragment_trip_page_landscape_name_textview));
        assertEquals(R.drawable.cat_galleri_3, imageRes(gallery, R.id.fragment_trip_page_landscape_difficulty_imageview));

        ViewPager pager = gallery.findViewById(R.id.fragment_trip_page_landscape_viewpager);
        // Trip 4201 has three images, so the pager has three pages, in the order of the captions
        // below.
        assertEquals(3, pager.getAdapter().getCount());
        String[][] expected = {
                {"The summit cairn on Raudnakken", "Foto: Ingrid Lisjedal"},
                {"The ridge in the evening sun", "Foto: Ola Bakketun"},
                {"Snow on the top in May", "Foto: Ingrid Lisjedal"}};
        for (int i = 0; i < expected.length; i++) {
            // instantiateItem builds each page directly, without swiping, so the caption, credit
            // and image of every page can be checked.
            final View page = (View) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(expected[i][0], text(page, R.id.fragment_trip_page_landscape_image_text_textview));
            assertEquals(expected[i][1], text(page, R.id.fragment_trip_page_landscape_image_credits_textview));
            // Each page's image loads in the background and must become a bitmap.
            waitFor(() -> hasBitmap(page, R.id.fragment_trip_page_landscape_image_imageview));
        }
    }
}
