/*
 * Supplies 512-pixel tiles by URL, putting zoom, x and y into a path ending in @2x.png with an
 * access token query, and the map library downloads each URL.
 */
package no.privotra.turapp.map;

import android.content.Context;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class TurKompisenTileProvider extends UrlTileProvider {

    private Context context;

    public TurKompisenTileProvider(Context context) {
        super(512, 512);
        this.context = context;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        URL url = null;
        try {
            url = new URL("http://tiles.example/" +  zoom + "/" + x + "/" + y + "@2x.png" +
                    "?access_token=YOUR_ACCESS_TOKEN");
        } catch (MalformedURLException e) {
        }
        // Returns null when the URL cannot be built.
        return url;
    }
}
