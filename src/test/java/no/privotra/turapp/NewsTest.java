/*
 * Exercises NewsActivity against feeds in the test setup. The first test checks the grouping: one
 * list row per day, newest first, each holding its articles' titles in upper case, with text and
 * first picture shown per article. The second test shows that reopening the page after the feed
 * address changes lists the new article. The third test shows that an unloadable feed raises the
 * error toast.
 */
package no.privotra.turapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import no.privotra.turapp.ui.activity.NewsActivity;

import static no.privotra.turapp.TripPageTest.hasBitmap;
import static no.privotra.turapp.TripPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The news page: the feed's articles by day, or the error toast. */
public class NewsTest extends TurAppTestCase {

    @Test
    public void newsListsTheFeedsArticlesByDay() {
        syncedApp();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.activity_news_listview);
        // The adapter is set only after the feed has loaded in the background, so the test waits
        // for it.
        waitFor(() -> list.getAdapter() != null);

        String[] days = {"Jun 6, 2025", "Jun 3, 2025", "May 28, 2025"};
        String[][] titles = {{"NY BRU OVER LISJEELVA", "FJELLSTOVA ÅPNER FOR SOMMEREN"}, {"SNØ PÅ STOREGGJA"}, {"TURKART FOR 2025"}};
        // Three day groups. The inner loop checks each group's article rows in order, and each
        // row's title comes back in upper case.
        assertEquals(days.length, list.getAdapter().getCount());
        for (int i = 0; i < days.length; i++) {
            View group = list.getAdapter().getView(i, null, list);
            assertEquals(days[i], text(group, R.id.listitem_article_group_textview));
            ViewGroup articles = group.findViewById(R.id.listitem_article_group_linearlayout);
            assertEquals(titles[i].length, articles.getChildCount());
            for (int j = 0; j < titles[i].length; j++) {
                assertEquals(titles[i][j], text(articles.getChildAt(j), R.id.listitem_article_title_textview));
            }
        }

        // the text without its picture; the first picture in its place, none where the article has none
        final ViewGroup first = list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_article_group_linearlayout);
        // The content view holds only the article's text, with its picture taken out.
        assertEquals("Den nye gangbrua ved Lisjestølen er ferdig, og stien er åpen igjen hele veien.",
                text(first.getChildAt(0), R.id.listitem_article_content_textview));
        // The first article's picture loads in the background into its image view, while the
        // second article has no picture and its view stays empty.
        waitFor(() -> hasBitmap(first.getChildAt(0), R.id.listitem_article_imageview));
        assertNull(((ImageView) first.getChildAt(1).findViewById(R.id.listitem_article_imageview)).getDrawable());
    }

    @Test
    public void theNewsPageOpenedAgainListsAnArticleTheFeedGained() {
        TurAppApplication app = syncedApp();
        final ListView first = Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id.activity_news_listview);
        waitFor(() -> first.getAdapter() != null);

        // A different feed address before the second opening. The new page must show the article
        // added by that feed.
        app.newsRssUrl = "http://www.trailservice.example/news/rss-later.xml";
        final ListView list = Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id.activity_news_listview);
        waitFor(() -> list.getAdapter() != null);
        // The added article falls on a new day, so its group becomes a fourth row and is listed
        // first.
        assertEquals(4, list.getAdapter().getCount());
        View group = list.getAdapter().getView(0, null, list);
        assertEquals("Jun 10, 2025", text(group, R.id.listitem_article_group_textview));
        assertEquals("STIEN TIL RAUDNAKKEN ER MERKET", text(group, R.id.listitem_article_title_textview));
    }

    @Test
    public void aFeedThatCannotBeLoadedShowsTheErrorToast() {
        // Pointing the feed address at one that cannot be loaded makes the page show
        // error_could_not_load_news as a toast.
        syncedApp().newsRssUrl = "http://www.trailservice.example/news/gone.xml";
        Robolectric.buildActivity(NewsActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app().getString(R.string.error_could_not_load_news), ShadowToast.getTextOfLatestToast());
    }
}
