package com.melsanix.coding.py;

/**
 * Launcher icon ids kept in mipmap folders.
 */
public final class R$mipmap {
    private R$mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_background = 2131623937;

    public static int ic_launcher_foreground = 2131623938;

    public static int ic_launcher_round = 2131623939;
}
