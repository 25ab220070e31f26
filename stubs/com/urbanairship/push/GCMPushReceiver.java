/*
 * Stand-in for Urban Airship's push library (com.urbanairship.push), written for this app: the GCM
 * broadcast receiver the manifest declares, which TurAppApplication disables when the flavour ships
 * no airshipconfig.properties. No messages are handled; a broadcast is only logged.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class GCMPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PushManager.prefs();
        boolean enabled = prefs != null && prefs.getBoolean(PushManager.KEY_ENABLED, false);
        Log.i("GCMPushReceiver", "Received " + (intent == null ? null : intent.getAction())
                + (enabled ? "" : " while push is disabled") + "; ignored");
    }
}
