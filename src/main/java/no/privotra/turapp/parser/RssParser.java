/*
 * Parses an RSS feed into Article models. parse walks the rss root, readChannel collects every
 * item of a channel, and readItem copies guid, title, link, description, pubDate and author from
 * each item, skipping all other elements. Items from all channels are merged into one list, which
 * is returned as the single entry of the result; getClasses reports Article.
 */
package no.privotra.turapp.parser;

import android.util.Xml;

import com.activeandroid.Model;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.privotra.turapp.domain.Article;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("rawtypes")
public class RssParser extends TurAppBaseParser {

    /**
     * Matches the RFC 822 style dates RSS uses: abbreviated weekday, day, abbreviated month,
     * four-digit year, 24-hour time and a numeric zone offset such as +0200.
     */
    private static final String SIMPLE_DATE_FORMAT_PATTERN = "EEE, d MMM yyyy HH:mm:ss Z";
    /**
     * Locale.ENGLISH is needed because weekday and month abbreviations are parsed by name, and
     * under a device locale with other names the pubDate text would not match.
     */
    private SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat(SIMPLE_DATE_FORMAT_PATTERN, Locale.ENGLISH);

    @Override
    protected List<List<? extends Model>> parse(InputStream in) throws Exception {
        List<Article> articles = new ArrayList<Article>();
        List<List<? extends Model>> listOfLists = new ArrayList<List<? extends Model>>();
        listOfLists.add(articles);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        while(parser.next() != XmlPullParser.START_TAG);
        parser.require(XmlPullParser.START_TAG, null, "rss");
        while(parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("channel")) {
                // addAll lets a feed with several channel elements yield all their items in
                // document order.
                articles.addAll(readChannel(parser));
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "rss");
        return listOfLists;
    }

    private List<Article> readChannel(XmlPullParser parser) throws Exception {
        List<Article> articles = new ArrayList<Article>();
        parser.require(XmlPullParser.START_TAG, null, "channel");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("item")) {
                articles.add(readItem(parser));
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "channel");
        return articles;
    }

    private Article readItem(XmlPullParser parser) throws Exception {
        Article article = new Article();
        parser.require(XmlPullParser.START_TAG, null, "item");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("guid")) {
                article.guid = readString(parser, name);
            } else if (name.equals("title")) {
                article.title = readString(parser, name);
            } else if (name.equals("link")) {
                article.link = readString(parser, name);
            } else if (name.equals("description")) {
                article.description = readString(parser, name);
            } else if (name.equals("pubDate")) {
                // pubDate text is converted with this parser's own format instance, passed in so
                // readDate uses the English pattern above.
                article.pubDate = readDate(parser, name, simpleDateFormat);
            } else if (name.equals("author")) {
                article.author = readString(parser, name);
            } else {
                // Any other child, along with its own nested elements, is skipped, so extra item
                // fields do not shift the parser out of step.
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "item");
        return article;
    }

    @Override
    protected List<Class> getClasses() {
        List<Class> classes = new ArrayList<Class>();
        classes.add(Article.class);
        return classes;
    }

}
