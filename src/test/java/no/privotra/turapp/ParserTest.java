/*
 * Runs each feed parser alone against a fresh database and checks what ends up in the tables. TRIP
 * is a complete trip feed entry, and storeCategory stores the category 12 it refers to before each
 * test. The tests cover trimming and image filtering, all-or-nothing saving when a feed is broken
 * or a row is refused, date reading under another default locale and time zone, and picking the
 * last destination colour. assertRejected checks both that a TurAppException is thrown and how
 * many rows the table keeps.
 */
package no.privotra.turapp;

import android.graphics.Color;

import com.activeandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import no.privotra.turapp.domain.Article;
import no.privotra.turapp.domain.Category;
import no.privotra.turapp.domain.Destination;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.TripImage;
import no.privotra.turapp.domain.Weather;
import no.privotra.turapp.exception.TurAppException;
import no.privotra.turapp.parser.CategoriesParser;
import no.privotra.turapp.parser.DestinationParser;
import no.privotra.turapp.parser.RssParser;
import no.privotra.turapp.parser.TripsParser;
import no.privotra.turapp.parser.TurAppBaseParser;
import no.privotra.turapp.parser.WeatherParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The feed parsers on their own, saving through the ActiveAndroid stand-in; no sync runs meanwhile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.activeandroid.app.Application.class)
public class ParserTest {
    /**
     * The spaces inside the element let the test check that the parser trims the track.
     */
    private static final String TRACK = "<turTrack> 61.9,6.4;62.0,6.5 </turTrack>";
    /**
     * Image 1 is complete. Image 2 has only a blank name, so the parser must drop it.
     */
    private static final String TRIP = "<tur><turId>1</turId><turVersionId>1</turVersionId><turName>A</turName>"
            + "<turDesc>d</turDesc><turType>1</turType><turCategory>12</turCategory><turHeightMin>0</turHeightMin>"
            + "<turHeightMax>9</turHeightMax><turAgeLimit>0</turAgeLimit><turHrsFrom>1</turHrsFrom><turHrsTo>2</turHrsTo>"
            + "<turDifficulty>1</turDifficulty><turSeasonSpring>true</turSeasonSpring><turSeasonSummer>true</turSeasonSummer>"
            + "<turSeasonAutumn>true</turSeasonAutumn><turSeasonWinter>false</turSeasonWinter>" + TRACK
            + "<mapMarkers><marker><markerTypeId>1</markerTypeId><markerType>P</markerType>"
            + "<markerLatLon>61.9;6.4</markerLatLon></marker></mapMarkers>"
            + "<turImage1><imageName>a.png</imageName><imagePath>http://x/a.png?v=1</imagePath><imageCredit>c</imageCredit>"
            + "<imageSummer>true</imageSummer><imageWinter>false</imageWinter></turImage1>"
            + "<turImage2><imageName> </imageName></turImage2></tur>";

    @Before
    public void storeCategory() throws TurAppException {
        // Category 12, which TRIP's turCategory refers to. Trips are saved only when their
        // category exists.
        new CategoriesParser().saveToDatabase(in("<cetagories><category><categoryId>12</categoryId><categoryName>S</categoryName>"
                + "<categoryIcon>topptur</categoryIcon><categoryType>1</categoryType></category></cetagories>"));
    }

    @Test
    public void tripTrimsItsTrackAndKeepsNamedImages() throws TurAppException {
        new TripsParser().saveToDatabase(in("<turer>" + TRIP + "</turer>"));

        Trip trip = new Select().from(Trip.class).executeSingle();
        assertEquals("61.9,6.4;62.0,6.5", trip.trackString);
        List<TripImage> images = trip.images();
        // The blank-named second image is not kept. The kept image has no text element, so its
        // text is the empty string.
        assertEquals(1, images.size());
        assertEquals("", images.get(0).text);

        // An empty turTrack element must give an empty trackString, which the map tab treats as
        // "no track".
        new TripsParser().saveToDatabase(in("<turer>" + TRIP.replace(TRACK, "<turTrack/>") + "</turer>"));
        assertEquals("", new Select().from(Trip.class).executeSingle().trackString);
    }

    @Test
    public void brokenFeedsThrowAndSaveNothing() {
        // The second trip is cut short, so the feed is not well formed. The complete first trip
        // must not be saved either, which leaves 0 rows.
        assertRejected(new TripsParser(), "<turer>" + TRIP + TRIP.substring(0, 120), Trip.class, 0);
        // One row remains after the failure: the category stored by storeCategory.
        assertRejected(new CategoriesParser(), "<categories><category><categoryId>13</categoryId><categoryName>C</categoryName>"
                + "<categoryIcon>sykkel</categoryIcon><categoryType>1</categoryType></category></categories>", Category.class, 1);
        assertRejected(new DestinationParser(), "<clients><client><clientId>42</clientId><clientName>L</clientName>"
                + "<clientShortName>L</clientShortName><clientColors><color>green</color></clientColors></client></clients>",
                Destination.class, 0);
        assertRejected(new RssParser(), "<rss><channel><item><guid>g</guid><pubDate>6 Jun 2025</pubDate></item></channel></rss>",
                Article.class, 0);
    }

    @Test
    public void aRowTheDatabaseRefusesDropsTheWholeFeedAndFailsIt() throws TurAppException {
        // the second trip's category is not stored, so its Category column would be null
        assertRejected(new TripsParser(), "<turer>" + TRIP + TRIP.replace("<turId>1<", "<turId>2<")
                .replace("<turCategory>12<", "<turCategory>99<") + "</turer>", Trip.class, 0);
        // Images of the first trip are not saved either, so the rollback reaches the image table
        // as well.
        assertEquals(0, new Select().from(TripImage.class).execute().size());
    }

    @Test
    public void datesAreReadWhateverTheDeviceLocale() throws TurAppException {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            // A Norwegian locale and zone as defaults check that the English day and month names
            // and the fixed formats still parse.
            Locale.setDefault(new Locale("nb", "NO"));
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
            new RssParser().saveToDatabase(in("<rss><channel><title>t</title><item><guid>g</guid><title>T</title>"
                    + "<pubDate>Fri, 6 Jun 2025 09:15:00 +0200</pubDate></item></channel></rss>"));
            new WeatherParser().saveToDatabase(in("<weatherdata><forecast><tabular>"
                    + "<time from=\"2025-06-06T12:00:00\" to=\"2025-06-06T18:00:00\" period=\"2\"><symbol number=\"3\" name=\"s\"/>"
                    + "<precipitation value=\"0.5\"/><windDirection deg=\"270.0\" code=\"W\"/><windSpeed mps=\"7.8\"/>"
                    + "<temperature value=\"14\"/></time></tabular></forecast></weatherdata>"));

            Article article = new Select().from(Article.class).executeSingle();
            // The pubDate carries its own offset (+0200), so 09:15 local is 07:15 UTC, whatever
            // the default zone.
            assertEquals(Instant.parse("2025-06-06T07:15:00Z").toEpochMilli(), article.pubDate.getTime());
            Weather weather = new Select().from(Weather.class).executeSingle();
            // The weather times carry no offset, so they are read in the default zone set above.
            // The expected value is built in that same zone.
            assertEquals(LocalDateTime.parse("2025-06-06T12:00:00").atZone(ZoneId.of("Europe/Oslo")).toInstant().toEpochMilli(),
                    weather.dateFrom.getTime());
        } finally {
            // The defaults are process-wide, so they are restored even when an assertion fails, to
            // keep other tests unaffected.
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void destinationTakesItsLastColour() throws TurAppException {
        DestinationParser parser = new DestinationParser();
        parser.saveToDatabase(in("<clients><client><clientId>42</clientId><clientName>L</clientName><clientShortName>L</clientShortName>"
                + "<clientColors><color>C0392B</color><color>2E7D5B</color></clientColors></client></clients>"));
        // The colours are hex without '#'. Of the two, the last one listed ends up in color.
        assertEquals(Color.parseColor("#2E7D5B"), parser.color);
    }

    private static void assertRejected(TurAppBaseParser parser, String xml, Class<? extends com.activeandroid.Model> table, int rows) {
        // The XML is the assertion message, so a failure shows which feed it was.
        assertThrows(xml, TurAppException.class, () -> parser.saveToDatabase(in(xml)));
        assertEquals(xml, rows, new Select().from(table).execute().size());
    }

    private static InputStream in(String xml) {
        // UTF-8 bytes, matching the encoding of the feeds' non-ASCII letters.
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
