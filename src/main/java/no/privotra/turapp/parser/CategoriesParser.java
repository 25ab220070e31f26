/*
 * Parses a category list into Category models from a root element spelled cetagories, which
 * contains category elements with id, icon, name and type children. Each category is logged at
 * debug level as it is read, and the total count is logged at the end. The categories are returned
 * wrapped in a single list, and getClasses reports Category as the produced model.
 */
package no.privotra.turapp.parser;

import android.util.Log;
import android.util.Xml;

import com.activeandroid.Model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import no.privotra.turapp.domain.Category;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("rawtypes")
public class CategoriesParser extends TurAppBaseParser {

    @Override
    protected List<List<? extends Model>> parse(InputStream in) throws Exception {
        List<Category> categories = new ArrayList<Category>();
        List<List<? extends Model>> listOfLists = new ArrayList<List<? extends Model>>();
        listOfLists.add(categories);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        while(parser.next() != XmlPullParser.START_TAG);
        // The root tag must be named exactly cetagories, because require throws on any other name,
        // so the document and this string must match.
        parser.require(XmlPullParser.START_TAG, null, "cetagories");
        while(parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("category")) {
                Category category = readCategory(parser);
                // Logs under the tag parse_category; the name is null when a category has no
                // categoryName child.
                Log.d("parse_category", "name: " + category.name);
                categories.add(category);
            } else {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "cetagories");
        Log.d("parse_category", "array length: " + categories.size());
        return listOfLists;
    }

    private Category readCategory(XmlPullParser parser) throws Exception {
        Category category = new Category();
        parser.require(XmlPullParser.START_TAG, null, "category");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("categoryId")) {
                // Id and type are read as numbers through readLong, while icon and name stay as
                // text.
                category.categoryId = readLong(parser, name);
            } else if (name.equals("categoryIcon")) {
                category.icon = readString(parser, name);
            } else if (name.equals("categoryName")) {
                category.name = readString(parser, name);
            } else if (name.equals("categoryType")) {
                category.categoryType = readLong(parser, name);
            } else {
                // Children are matched by exact name, so an element spelled any other way is
                // skipped and its field is left unset.
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "category");
        return category;
    }

    @Override
    protected List<Class> getClasses() {
        List<Class> classes = new ArrayList<Class>();
        classes.add(Category.class);
        return classes;
    }
}
