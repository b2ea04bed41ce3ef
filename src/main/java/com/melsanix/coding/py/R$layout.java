package com.melsanix.coding.py;

/**
 * Layout resource ids passed to inflation or setContentView.
 */
public final class R$layout {
    private R$layout() {}

    public static int activity_about = 2131492892;

    public static int activity_code_size = 2131492893;

    public static int activity_console = 2131492894;

    public static int activity_main = 2131492895;

    public static int activity_settings = 2131492896;

    public static int activity_splash = 2131492897;

    public static int dialog_pip = 2131492905;

    public static int dialog_save = 2131492906;

    public static int layout_code = 2131492911;

    public static int layout_code_helper2 = 2131492912;
}
