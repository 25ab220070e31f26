/*
 * Reads a weather forecast XML document into unsaved Weather models, one per time element found
 * under weatherdata, forecast and tabular. parse, readForecast and readTabularForecast each check
 * their own element, go into the one child they know and skip the rest, all appending to the
 * single list created in parse. readTabularForecastItem takes the period and times from the time
 * element's attributes and the values from attributes of its empty child elements. getClasses
 * lists only Weather, so saving replaces every stored Weather row with the new forecast.
 */
package no.privotra.turapp.parser;

import android.util.Xml;

import com.activeandroid.Model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import no.privotra.turapp.domain.Weather;

import org.xmlpull.v1.XmlPullParser;

public class WeatherParser extends TurAppBaseParser {

    /**
     * Matches local date-times with no zone part, as used in the from and to attributes of time;
     * they are parsed in the device's default time zone.
     */
    private static final String SIMPLE_DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    @Override
    protected List<List<? extends Model>> parse(InputStream inputStream) throws Exception {

        List<List<? extends Model>> collections = new ArrayList<List<? extends Model>>();
        List<Weather> weatherItems = new ArrayList<Weather>();
        collections.add(weatherItems);

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");

        while (parser.next() != XmlPullParser.START_TAG) {
            // Fast-forward to start tag, not doing anything here at the moment
        }

        // Throws unless the root element is weatherdata, before anything is read.
        parser.require(XmlPullParser.START_TAG, null, "weatherdata");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            // Every forecast element is read, and the items from all of them land in the same
            // list.
            if (name.equals("forecast")) {
                readForecast(parser, weatherItems);
            } else {
                skip(parser);
            }
        }

        // Ensure that weatherdata tag is closed correctly
        parser.require(XmlPullParser.END_TAG, null, "weatherdata");
        return collections;
    }

    private void readForecast(XmlPullParser parser, List<Weather> weatherItems) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "forecast");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("tabular")) {
                readTabularForecast(parser, weatherItems);
            } else {
                skip(parser);
            }
        }

        // Ensure that forecast tag is closed correctly
        parser.require(XmlPullParser.END_TAG, null, "forecast");
    }

    /**
     * Adds one Weather per time child to the list passed in and returns that same list;
     * readForecast ignores the return value, so parse sees the items only through the shared list.
     */
    private List<Weather> readTabularForecast(XmlPullParser parser, List<Weather> weatherItems) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "tabular");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("time")) {
                weatherItems.add(readTabularForecastItem(parser));
            } else {
                skip(parser);
            }
        }

        // Ensure that tabular tag is closed correctly
        parser.require(XmlPullParser.END_TAG, null, "tabular");
        return weatherItems;
    }

    private Weather readTabularForecastItem(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "time");

        // Attributes are read before the first next() call, while the parser is still on the time
        // start tag; after that only the children's attributes can be reached. A missing attribute
        // leaves its field null.
        Weather weatherItem = new Weather();
        weatherItem.dateFrom = readDateAttribute(parser, "from", SIMPLE_DATE_FORMAT_PATTERN);
        weatherItem.dateTo = readDateAttribute(parser, "to", SIMPLE_DATE_FORMAT_PATTERN);
        weatherItem.period = readIntegerAttribute(parser, "period");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            // Each known child must be an empty element such as symbol with name and number
            // attributes: after the attributes are read, a single next() has to reach the end tag,
            // so text or whitespace inside the element makes the require throw. A child present
            // twice overwrites the earlier values, and a missing child leaves its fields null.
            if (name.equals("symbol")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                weatherItem.condition = readStringAttribute(parser, "name");
                weatherItem.symbolNumber = readIntegerAttribute(parser, "number");
                parser.next(); // advance to END_TAG of the empty element
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (name.equals("precipitation")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                weatherItem.precipitation = readDoubleAttribute(parser, "value");
                parser.next(); // advance to END_TAG of the empty element
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (name.equals("windDirection")){
                parser.require(XmlPullParser.START_TAG, null, name);
                weatherItem.windDirection = readDoubleAttribute(parser, "deg");
                weatherItem.windDirectionCode = readStringAttribute(parser, "code");
                parser.next(); // advance to END_TAG of the empty element
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (name.equals("windSpeed")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                weatherItem.windSpeed = readDoubleAttribute(parser, "mps");
                parser.next(); // advance to END_TAG of the empty element
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (name.equals("temperature")) {
                parser.require(XmlPullParser.START_TAG, null, name);
                // Temperature goes through Integer.valueOf, so the value attribute has to be a
                // whole number; a decimal such as 3.5 throws and fails the whole parse.
                weatherItem.temperature = readIntegerAttribute(parser, "value");
                parser.next(); // advance to END_TAG of the empty element
                parser.require(XmlPullParser.END_TAG, null, name);
            } else {
                skip(parser);
            }
        }

        // Ensure that time tag is closed correctly
        parser.require(XmlPullParser.END_TAG, null, "time");
        return weatherItem;
    }

    /**
     * Only the Weather table is emptied before saving, and no other table is touched.
     */
    @Override
    protected List<Class> getClasses() {
        List<Class> classes = new ArrayList<Class>();
        classes.add(Weather.class);
        return classes;
    }

}
