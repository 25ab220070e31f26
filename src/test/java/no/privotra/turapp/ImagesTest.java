/*
 * Checks LoadImageAsyncTask and FileUtil.getBitmap end to end. The first test shows that an image
 * is downloaded only when no file of its name exists in the app's files, and is read from that
 * file after that. The second test checks how a stored image is scaled down to a requested size.
 * The load helper runs a task and waits until the target view holds a BitmapDrawable, then returns
 * its bitmap.
 */
package no.privotra.turapp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import no.privotra.turapp.task.LoadImageAsyncTask;
import no.privotra.turapp.util.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Images downloaded once into the app's files, then read and scaled from there. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest extends TurAppTestCase {

    /**
     * The file name under getFilesDir() that the task writes and reads. PATH is only the download
     * source.
     */
    private static final String NAME = "news_sno.png";
    private static final String PATH = "http://www.trailservice.example/images/news_sno.png?v=1";

    /** The bitmap an image view shows once LoadImageAsyncTask has run. */
    private static Bitmap load(LoadImageAsyncTask task, final ImageView view) {
        task.execute();
        // execute() runs in the background, so the helper waits for the bitmap to appear before
        // reading it.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void anImageIsDownloadedOnceThenReadFromTheAppsFiles() throws Exception {
        TurAppApplication app = syncedApp();
        File file = new File(app.getFilesDir(), NAME);
        // Starts from no stored file, so the first load has to download.
        assertFalse(file.exists());

        ImageView view = new ImageView(app);
        Bitmap downloaded = load(new LoadImageAsyncTask(app, view, NAME, PATH), view);
        assertEquals(640, downloaded.getWidth());
        // The mask drops the alpha byte, so only the RGB part of the pixel is compared.
        assertEquals(0xFDFEFE, downloaded.getPixel(10, 10) & 0xFFFFFF);

        // Overwrites the stored file with a 40 x 30 all-red PNG. A second load that shows red
        // proves the task read this file and did not download again.
        Bitmap stored = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        stored.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            stored.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView again = new ImageView(app);
        assertEquals(Color.RED, load(new LoadImageAsyncTask(app, again, NAME, PATH), again).getPixel(10, 10));
    }

    @Test
    public void aSmallerViewGetsTheImageScaledDown() {
        TurAppApplication app = syncedApp();
        ImageView view = new ImageView(app);
        // stored 640 x 480: the larger of the two ratios divides both sides
        assertEquals(320, load(new LoadImageAsyncTask(app, view, NAME, PATH, 320, 480), view).getWidth());
        // With 640 x 120 requested, the ratios are 1 and 4, so both sides are divided by 4: 160 x
        // 120.
        assertEquals(120, FileUtil.getBitmap(app, NAME, 640, 120).getHeight());
        // When the requested size equals the stored size, the ratio is 1 and the bitmap comes back
        // unscaled.
        assertEquals(640, FileUtil.getBitmap(app, NAME, 640, 480).getWidth());
    }
}
