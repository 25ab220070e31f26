/*
 * Stand-in for Urban Airship's push library (com.urbanairship.push), written for this app. Push is
 * a switch kept in the SharedPreferences "com.urbanairship.push" of the application taken off by
 * UAirship.takeOff(): boolean "push_enabled", and string "apid", a random UUID made the first time
 * push is enabled and kept afterwards (also when push is disabled). Before takeOff() the switches
 * only log, and getAPID() gives null.
 */
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushManager {

    static final String PREFS_NAME = "com.urbanairship.push";
    static final String KEY_ENABLED = "push_enabled";
    static final String KEY_APID = "apid";

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager shared() {
        return INSTANCE;
    }

    public static void enablePush() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            Log.w("PushManager", "enablePush() before UAirship.takeOff(); ignored");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_ENABLED, true);
        if (prefs.getString(KEY_APID, null) == null) {
            editor.putString(KEY_APID, UUID.randomUUID().toString());
        }
        editor.commit();
    }

    public static void disablePush() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            Log.w("PushManager", "disablePush() before UAirship.takeOff(); ignored");
            return;
        }
        prefs.edit().putBoolean(KEY_ENABLED, false).commit();
    }

    /** The registration id, or null while push has never been enabled. */
    public String getAPID() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_APID, null);
    }

    /** Null before takeOff(). */
    static SharedPreferences prefs() {
        Context context = UAirship.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
