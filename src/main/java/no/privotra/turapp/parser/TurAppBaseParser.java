/*
 * Shared base for the XML parsers. A subclass turns a stream into lists of unsaved ActiveAndroid
 * models with parse and names the tables it replaces with getClasses; saveToDatabase runs parse
 * and then save. The protected readers turn an element's text, or an attribute of a start tag,
 * into a String, number, boolean or Date, giving null when it is absent. skip passes over a whole
 * element.
 */
package no.privotra.turapp.parser;

import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.privotra.turapp.exception.TurAppException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class TurAppBaseParser {

    /** Returns list with one list for each item type.
     */
    protected abstract List<List<? extends Model>> parse(InputStream inputStream) throws Exception;

    /**
     * save empties these tables completely before storing new items; a type that is parsed but not
     * listed here gets its new rows added next to the old ones.
     */
    protected abstract List<Class> getClasses();

    /**
     * Must be called on the start tag of tagName. Returns the element's text, or null when the end
     * tag follows at once, as for <turName/>; if several text events come before the end tag, only
     * the last is kept. A child element inside makes the end-tag check throw, so only text-only
     * elements can be read this way.
     */
    protected String readString(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, tagName);

        String result = null;
        while (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
        }

        parser.require(XmlPullParser.END_TAG, null, tagName);
        return result;
    }

    /**
     * Text goes to Integer.valueOf, which throws NumberFormatException on anything but an optional
     * sign and digits, such as 12.5 or a value with spaces around it. The Double, Long and Boolean
     * readers below follow the same pattern, but Boolean.valueOf never throws: only true in any
     * letter case gives true, and 1 or yes give false.
     */
    protected Integer readInteger(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        String value = readString(parser, tagName);
        return value == null ? null : Integer.valueOf(value);
    }

    protected Double readDouble(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        String value = readString(parser, tagName);
        return value == null ? null : Double.valueOf(value);
    }

    protected Long readLong(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        String value = readString(parser, tagName);
        return value == null ? null : Long.valueOf(value);
    }

    protected Boolean readBoolean(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        String value = readString(parser, tagName);
        return value == null ? null : Boolean.valueOf(value);
    }

    protected Date readDate(XmlPullParser parser, String tagName, SimpleDateFormat simpleDateFormat) throws ParseException, XmlPullParserException, IOException {
        String value = readString(parser, tagName);
        return value == null ? null : simpleDateFormat.parse(value);
    }

    /**
     * Consumes the current element and everything inside it, leaving the parser on its end tag so
     * the caller's next() moves to the following sibling. Depth counts the open tags: for
     * <a><b/></a> it goes 1, then 2 on b's start, 1 on b's end and 0 on a's end.
     */
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    // Used for attributes
    protected String readStringAttribute(XmlPullParser parser, String attributeName) {
        // Looks the attribute up with no namespace on the current start tag; null means the tag
        // has no such attribute.
        return parser.getAttributeValue(null, attributeName);
    }

    protected Integer readIntegerAttribute(XmlPullParser parser, String attributeName) {
        String value = readStringAttribute(parser, attributeName);
        return value == null ? null : Integer.valueOf(value);
    }

    protected Double readDoubleAttribute(XmlPullParser parser, String attributeName) {
        String value = readStringAttribute(parser, attributeName);
        return value == null ? null : Double.valueOf(value);
    }

    protected Date readDateAttribute(XmlPullParser parser, String attributeName, String simpleDateFormatPattern) throws ParseException {
        String value = readStringAttribute(parser, attributeName);
        if (value == null) {
            return null;
        }

        // A new English-locale formatter is built from the pattern on each call, and the text is
        // read in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(simpleDateFormatPattern, Locale.ENGLISH);
        return simpleDateFormat.parse(value);
    }

    protected Boolean readBooleanAttribute(XmlPullParser parser, String attributeName) {
        String value = readStringAttribute(parser, attributeName);
        return value == null ? null : Boolean.valueOf(value);
    }

    /**
     * All items are saved in one transaction, after the rows of each class that getClasses()
     * returns are removed. On a constraint error, as on any other exception, the transaction is
     * ended without being marked successful, so the old rows stay and none of the items are
     * stored, and the error is thrown on.
     */
    protected void save(List<List<? extends Model>> collections) {
        System.out.println("Collection size: "+collections.size());
        System.out.println("Collection: "+collections);

        ActiveAndroid.beginTransaction();
        try {
            for (Class clazz : getClasses()) {
                new Delete().from(clazz).execute();
            }
            // Items are saved list by list in the order parse returned them, so a subclass sets
            // the insert order through the order of its lists.
            for (List<? extends Model> collection : collections) {
                for (Model item : collection) {
                    System.out.println("Item "+item.getClass()+": "+item);
                    item.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (SQLiteConstraintException ex) {
            ex.printStackTrace();
            System.out.println("Error saving: "+ex.getLocalizedMessage());
            throw ex;
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    // Base function
    public void saveToDatabase(InputStream inputStream) throws TurAppException {
        List<List<? extends Model>> collections = null;
        // Parsing finishes before save starts, so a document that fails to parse leaves the stored
        // rows as they were. Any exception, such as a bad number or a missing tag, is printed and
        // replaced by a TurAppException carrying the message error.
        try {
            collections = parse(inputStream);
            Log.d("stdout_models", collections.toString());
            save(collections);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TurAppException("error");
        }
    }

}
