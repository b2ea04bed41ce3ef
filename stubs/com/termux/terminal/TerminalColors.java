// Stand-in for the Termux terminal colour scheme: only the foreground colour.
package com.termux.terminal;

import android.graphics.Color;

import java.util.Properties;

public final class TerminalColors {

    public static final TerminalColors COLOR_SCHEME = new TerminalColors();

    private int foreground = Color.WHITE;

    /** Reads "foreground" as "#RRGGBB"; other keys are not used here. */
    public void updateWith(Properties props) {
        String value = props.getProperty("foreground");
        if (value != null) foreground = Color.parseColor(value);
    }

    public int getForegroundColor() {
        return foreground;
    }
}
