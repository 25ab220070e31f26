/*
 * Loads the turapp.properties asset lazily, once, and returns the same Properties object on every
 * later call.
 */
package no.privotra.turapp.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
    public static PropertiesUtil instance = null;
    String PROPERTIES_FILE_NAME = "turapp.properties";

    Properties properties;

    /**
     * The Properties object is created before the asset is opened. An IOException therefore leaves
     * it empty rather than null, so lookups just return null, and the stream is closed in either
     * case.
     */
    private PropertiesUtil(Context context) {
        InputStream inputStream = null;
        try {
            this.properties = new Properties();
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(PROPERTIES_FILE_NAME);
            properties.load(inputStream);
        } catch (IOException e) {
            System.err.println("Failed to open app property file");
            e.printStackTrace();
        } finally {
            StreamUtil.close(inputStream);
        }
    }

    public static Properties getInstance(Context context) {
        // Only the context from the first call is used; later calls ignore their argument.
        if (instance == null) {
            instance = new PropertiesUtil(context);
            return instance.properties;
        } else {
            return instance.properties;
        }
    }
}
