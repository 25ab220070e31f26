/*
 * Serves 512-pixel map tiles through a file cache in the app's cache directory and falls back to
 * the network-backed tile provider. getTile looks for a file named from the tile coordinates and
 * reads it if present. Only on a miss or a failed read does it ask the wrapped provider. Any real
 * tile that comes back is written to disk, so later calls for the same coordinates are served
 * locally.
 */
package no.privotra.turapp.map;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TurKompisenCachingTileProvider implements TileProvider {

    private TurKompisenTileProvider tileProvider;
    private Context context;

    public TurKompisenCachingTileProvider(Context context) {
        this.context = context;
        this.tileProvider = new TurKompisenTileProvider(context);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        Tile tile = null;
        File cacheDir = context.getCacheDir();
        // Each tile maps to one flat file in the cache directory, e.g. x=3, y=5, zoom=4 gives
        // 3_5_4.
        File tileFile = new File(cacheDir.getAbsolutePath() + "/" + getTileFileName(x, y, zoom));
        if (tileFile.exists()) {
            tile = getFromCache(tileFile);
        }
        // getFromCache returns NO_TILE when the file exists but cannot be read, so a broken cache
        // entry falls through to a fresh download.
        if (tile == NO_TILE || tile == null) {
            tile = tileProvider.getTile(x, y, zoom);
            // Null or NO_TILE from the network is not cached, so a failed fetch is tried again on
            // the next call instead of being stored.
            if (tile != null && tile != NO_TILE) {
                saveToCache(tileFile, tile);
            }
        }
        return tile;
    }

    private String getTileFileName(int x, int y, int zoom) {
        return x + "_" + y + "_" + zoom;
    }

    private Tile getFromCache(File tileFile) {
        Tile tile = null;
        ByteArrayOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(tileFile);
            outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int bytesRead;
            while((bytesRead = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, bytesRead);
            }
            // The size is fixed at 512 by 512 to match the wrapped provider; the bytes are the
            // image data exactly as saveToCache wrote them.
            tile = new Tile(512, 512, outputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            tile = NO_TILE;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tile;
    }

    private void saveToCache(File tileFile, Tile tile) {
        FileOutputStream fileOutputStream = null;
        try {
            // createNewFile returns false when the file already exists, which does no harm because
            // opening the output stream truncates it anyway; errors here are only printed, and the
            // tile is still returned to the caller.
            tileFile.createNewFile();
            fileOutputStream = new FileOutputStream(tileFile);
            fileOutputStream.write(tile.data);
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
