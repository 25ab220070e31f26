/*
 * Stand-in for Urban Airship's push library (com.urbanairship), written for this app. No push
 * service is reached: takeOff() checks the app's assets/airshipconfig.properties the way the app
 * expects (TurAppApplication catches IllegalArgumentException for a bad configuration) and remembers
 * the application, whose preferences com.urbanairship.push.PushManager keeps its state in.
 *
 * airshipconfig.properties keys read: inProduction (true/false, default false), developmentAppKey
 * (needed when not in production), productionAppKey (needed in production); gcmSender is not
 * checked.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UAirship {

    private static final String CONFIG_ASSET = "airshipconfig.properties";

    private static Application sApplication;

    /**
     * Reads the configuration and takes off. Throws IllegalArgumentException when the asset cannot
     * be read or the app key it needs is missing or empty; the app is then not taken off.
     */
    public static void takeOff(Application app) {
        sApplication = null;
        Properties config = new Properties();
        try {
            InputStream in = app.getAssets().open(CONFIG_ASSET);
            try {
                config.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not read " + CONFIG_ASSET, e);
        }

        boolean inProduction = Boolean.parseBoolean(config.getProperty("inProduction", "false").trim());
        String keyName = inProduction ? "productionAppKey" : "developmentAppKey";
        String appKey = config.getProperty(keyName);
        if (appKey == null || appKey.trim().length() == 0) {
            throw new IllegalArgumentException(CONFIG_ASSET + " has no " + keyName
                    + " (inProduction = " + inProduction + ")");
        }

        sApplication = app;
        Log.i("UAirship", "Took off with app key " + appKey.trim()
                + (inProduction ? " (production)" : " (development)"));
    }

    /**
     * The application last taken off, or null before a successful takeOff(). For PushManager of
     * this stand-in; the app does not call it.
     */
    public static Context getApplicationContext() {
        return sApplication;
    }
}
