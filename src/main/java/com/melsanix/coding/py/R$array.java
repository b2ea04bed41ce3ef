package com.melsanix.coding.py;

/**
 * Static resource id holders for this package; each int must match the id assigned in the built
 * resource table.
 */
public final class R$array {
    private R$array() {}

    /**
     * The options and values arrays are meant to be read in pairs by index.
     */
    public static int charset_options = 2130903040;

    public static int charset_options_values = 2130903041;

    public static int font_options = 2130903042;

    public static int font_options_values = 2130903043;
}
