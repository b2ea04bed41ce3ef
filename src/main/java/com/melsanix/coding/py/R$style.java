package com.melsanix.coding.py;

/**
 * Style ids; underscores stand for the dots in the declared parent style names.
 */
public final class R$style {
    private R$style() {}

    public static int AppTheme = 2131820550;

    public static int AppTheme_AppBarOverlay = 2131820551;

    public static int AppTheme_NoActionBar = 2131820552;

    public static int AppTheme_PopupOverlay = 2131820553;

    public static int CompileDialogStyle = 2131820711;

    public static int PipDialogStyle = 2131820712;

    public static int SubTitleStyle = 2131820771;
}
