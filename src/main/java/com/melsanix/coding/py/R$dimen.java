package com.melsanix.coding.py;

/**
 * Dimension resource ids, resolved to pixels through Resources at use time.
 */
public final class R$dimen {
    private R$dimen() {}

    public static int code_helper_height = 2131165268;

    public static int fab_margin = 2131165280;
}
