/*
 * Parses an XML list of applications into App models: a root applications element holds
 * application elements, each with name, link and image children. The result is a list holding one
 * list of Apps, and getClasses names App as the model type this parser produces.
 */
package no.privotra.turapp.parser;

import android.util.Xml;

import com.activeandroid.Model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import no.privotra.turapp.domain.App;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("rawtypes")
public class ApplicationsParser extends TurAppBaseParser {

    @Override
    protected List<List<? extends Model>> parse(InputStream in) throws Exception {
        List<App> applications = new ArrayList<App>();
        List<List<? extends Model>> listOfLists = new ArrayList<List<? extends Model>>();
        listOfLists.add(applications);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        while(parser.next() != XmlPullParser.START_TAG);
        parser.require(XmlPullParser.START_TAG, null, "applications");
        // Each child handler consumes its element through its matching end tag, so the next
        // END_TAG seen here is the root's own closing tag.
        while(parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("application")) {
                applications.add(readApplication(parser));
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "applications");
        return listOfLists;
    }

    private App readApplication(XmlPullParser parser) throws Exception {
        App application = new App();
        parser.require(XmlPullParser.START_TAG, null, "application");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("name")) {
                application.name = readString(parser, name);
            } else if (name.equals("link")) {
                // The link text is stored as the Android package id.
                application.androidPackageId = readString(parser, name);
            } else if (name.equals("image")) {
                application.imageUrl = readString(parser, name);
            } else {
                // Unknown children, nested ones included, are skipped whole, so extra fields in
                // the document do not break parsing.
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "application");
        return application;
    }

    @Override
    protected List<Class> getClasses() {
        List<Class> classes = new ArrayList<Class>();
        classes.add(App.class);
        return classes;
    }

}
