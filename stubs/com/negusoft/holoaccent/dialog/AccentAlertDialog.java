/*
 * Stand-in for HoloAccent (com.negusoft.holoaccent), written for this app: its accent-styled alert
 * dialog. The app only uses the Builder (OnTripMarkerClicked), on a ContextThemeWrapper that already
 * carries the accent text style, so the plain platform dialog is what gets built and shown.
 */
package com.negusoft.holoaccent.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class AccentAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
