/*
 * Opens the menu from the front page and taps every row of its two lists. Each row is recorded by
 * its label and the screen it starts, with a star when the trip list is asked for favourites only.
 * A second test turns the news entry off through a property and checks that the favourites row
 * still leads to the favourites list.
 */
package no.privotra.turapp.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import no.privotra.turapp.R;
import no.privotra.turapp.TurAppTestCase;
import no.privotra.turapp.ui.activity.FrontPageActivity;
import no.privotra.turapp.ui.activity.MenuActivity;
import no.privotra.turapp.util.PropertiesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends TurAppTestCase {

    @After
    public void forgetProperties() {
        // PropertiesUtil keeps one shared instance; clearing it after each test drops the
        // displayMainMenuNews change so it cannot reach other tests.
        PropertiesUtil.instance = null;
    }

    /** Opens the menu from the front page's menu button, as a user does. */
    private static Intent menuIntent() {
        syncedApp();
        FrontPageActivity front = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        front.findViewById(R.id.actionbar_imageview).performClick();
        return shadowOf(front).getNextStartedActivity();
    }

    /** Taps each row of the list in a new menu; each must open its screen and close the menu. */
    private static List<String> tapAll(Intent menu, int listId) {
        List<String> opened = new ArrayList<>();
        for (int i = 0; ; i++) {
            // A fresh menu is built each round because every tap must finish the menu; the loop
            // ends when i reaches the row count.
            MenuActivity a = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
            ListView list = (ListView) a.findViewById(listId);
            if (i == list.getAdapter().getCount()) {
                return opened;
            }
            View row = list.getAdapter().getView(i, null, list);
            list.performItemClick(row, i, list.getItemIdAtPosition(i));
            Intent next = shadowOf(a).getNextStartedActivity();
            assertTrue(a.isFinishing());
            // The greedy ".*\." strips up to the last dot, so ".ui.activity.MapActivity" gives
            // "MapActivity".
            opened.add(((TextView) row.findViewById(R.id.listitem_menu_textview)).getText() + ">"
                    + next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                    + (next.getBooleanExtra("filterByFavorites", false) ? "*" : ""));
        }
    }

    @Test
    public void menuOpensEachScreen() {
        Intent menu = menuIntent();
        // The menu intent names the screen that opened it by its canonical class name.
        assertEquals(FrontPageActivity.class.getCanonicalName(), menu.getStringExtra("EXTRA_CANONICAL_CLASS_NAME"));
        assertEquals("[Forside>FrontPageActivity, Kart>MapActivity, Alle turer>TripListActivity, "
                + "Nyheter>NewsActivity, Mine turer>TripListActivity*]", tapAll(menu, R.id.fragment_menu_listview_1).toString());
        assertEquals("[Innstillinger>SettingsActivity, Andre reisemål>OtherDestinationsActivity, Om appen>AboutActivity]",
                tapAll(menu, R.id.fragment_menu_listview_2).toString());

        MenuActivity a = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutNewsMyTripsStillOpensMyTrips() {
        Intent menu = menuIntent();
        // Set after the intent is made but before tapAll builds each menu, so every menu built
        // reads news as off.
        PropertiesUtil.getInstance(app()).setProperty("displayMainMenuNews", "false");
        assertEquals("[Forside>FrontPageActivity, Kart>MapActivity, Alle turer>TripListActivity, "
                + "Mine turer>TripListActivity*]", tapAll(menu, R.id.fragment_menu_listview_1).toString());
    }
}
