/*
 * Stand-in for HoloAccent (com.negusoft.holoaccent), written for this app: the accent colours of
 * the activity whose AccentHelper made it. The app reads the two fields directly (MyActionBar,
 * MenuAdapter, FrontPageActivity); colours are ARGB ints as the activity gave them.
 */
package com.negusoft.holoaccent;

public class AccentPalette {

    public final int accentColor;
    public final int accentColorDark;

    AccentPalette(int accentColor, int accentColorDark) {
        this.accentColor = accentColor;
        this.accentColorDark = accentColorDark;
    }
}
