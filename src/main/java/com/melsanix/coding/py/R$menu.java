package com.melsanix.coding.py;

/**
 * Menu resource ids used to inflate options menus.
 */
public final class R$menu {
    private R$menu() {}

    public static int options_menu_bar = 2131558400;

    public static int options_menu_gcc = 2131558401;
}
