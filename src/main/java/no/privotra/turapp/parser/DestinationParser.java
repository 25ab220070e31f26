/*
 * Parses a clients document that describes a single client into one Destination, its supported
 * languages and an app color. Only the first client element is read, and its child elements fill
 * the Destination fields. clientLanguages adds a second list of Language models to the result.
 * clientColors sets the public color field as a side effect rather than a model field, so callers
 * read color from the parser after parse returns; getClasses lists only Destination.
 */
package no.privotra.turapp.parser;

import android.graphics.Color;
import android.util.Xml;

import com.activeandroid.Model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import no.privotra.turapp.domain.Destination;
import no.privotra.turapp.domain.Language;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("rawtypes")
public class DestinationParser extends TurAppBaseParser {

    /**
     * Holds the last color parsed from clientColors as a packed ARGB int, and stays 0 if the
     * document has none.
     */
    public int color;

    @Override
    protected List<List<? extends Model>> parse(InputStream in) throws Exception {
        List<Destination> destinations = new ArrayList<Destination>();
        List<List<? extends Model>> listOfLists = new ArrayList<List<? extends Model>>();
        listOfLists.add(destinations);
        // One Destination is filled across the whole loop and added only after the clients closing
        // tag is verified, so an exception anywhere means no partial Destination is returned.
        Destination destination = new Destination();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        while(parser.next() != XmlPullParser.START_TAG);
        parser.require(XmlPullParser.START_TAG, null, "clients");
        while(parser.next() != XmlPullParser.START_TAG);
        parser.require(XmlPullParser.START_TAG, null, "client");
        while(parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("clientId")) {
                destination.destinationId = readLong(parser, name);
            } else if (name.equals("clientName")) {
                destination.fullName = readString(parser, name);
            } else if (name.equals("clientShortName")) {
                destination.shortName = readString(parser, name);
            } else if (name.equals("clientOwner")) {
                destination.ownerName = readString(parser, name);
            } else if (name.equals("clientPhone")) {
                destination.telephoneNumber = readString(parser, name);
            } else if (name.equals("clientWeb")) {
                destination.url = readString(parser, name);
            } else if (name.equals("clientLanguages")) {
                // Each clientLanguages element appends another list, so listOfLists has one entry
                // without languages and two with one languages block.
                listOfLists.add(readSupportedLanguages(parser));
            } else if (name.equals("clientColors")) {
                readAppColor(parser);
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "client");
        while(parser.next() != XmlPullParser.END_TAG);
        parser.require(XmlPullParser.END_TAG, null, "clients");
        destinations.add(destination);
        return listOfLists;
    }

    private List<Language> readSupportedLanguages(XmlPullParser parser) throws Exception {
        List<Language> languages = new ArrayList<Language>();
        parser.require(XmlPullParser.START_TAG, null, "clientLanguages");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("language")) {
                languages.add(readLanguage(parser));
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "clientLanguages");
        return languages;
    }

    private Language readLanguage(XmlPullParser parser) throws Exception {
        Language language = new Language();
        parser.require(XmlPullParser.START_TAG, null, "language");
        // Languages are carried entirely in attributes on the language tag itself: languageCode,
        // languageName and isPrimary.
        language.code = readStringAttribute(parser,"languageCode");
        language.name = readStringAttribute(parser,"languageName");
        language.isPrimary = readBooleanAttribute(parser, "isPrimary");
        // A single next must land on the end tag, so language must be empty, as in a self-closing
        // tag; any text or whitespace inside would fail the require.
        parser.next();
        parser.require(XmlPullParser.END_TAG, null, "language");
        return language;
    }

    private void readAppColor(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "clientColors");
        while(parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("color")) {
                String colorString = readString(parser, name);
                // The hex text has no leading #, so one is added: FF8800 becomes #FF8800 and is
                // packed as 0xFFFF8800. If several color elements appear, the last one wins.
                color = Color.parseColor("#" + colorString);
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "clientColors");
    }

    @Override
    protected List<Class> getClasses() {
        List<Class> classes = new ArrayList<Class>();
        classes.add(Destination.class);
        return classes;
    }

}
