package com.melsanix.coding.py;

/**
 * Resource ids of the app; each int must match the id assigned in the built resource table
 * (res/values/public.xml pins them).
 */
public final class R {
    private R() {}

    /**
     * Static resource id holders for this package; each int must match the id assigned in the built
     * resource table.
     */
    public static final class array {
        private array() {}

        /**
         * The options and values arrays are meant to be read in pairs by index.
         */
        public static int charset_options = 2130903040;

        public static int charset_options_values = 2130903041;

        public static int font_options = 2130903042;

        public static int font_options_values = 2130903043;
    }

    /**
     * Color resource ids; values fall in the color type range of the resource table.
     */
    public static final class color {
        private color() {}

        public static int code_comment = 2131099698;

        public static int code_data_type = 2131099699;

        public static int code_number = 2131099700;

        public static int code_other = 2131099701;

        public static int code_program_control = 2131099702;

        /**
         * Ids here are not contiguous, so no code should step from one to another by arithmetic.
         */
        public static int code_size_code_bg = 2131099703;

        public static int code_size_indicator_line = 2131099704;

        public static int code_size_indicator_text = 2131099705;

        public static int code_string = 2131099706;

        public static int colorAccent = 2131099707;

        public static int colorPrimary = 2131099708;

        public static int colorPrimaryDark = 2131099709;

        public static int common_text = 2131099721;

        public static int compile_dialog_selected_bg = 2131099722;

        public static int cursor_line_bg = 2131099723;

        public static int ic_launcher_background = 2131099740;

        public static int layout_code_bg = 2131099741;

        public static int layout_code_helper_bg = 2131099742;

        public static int layout_code_helper_indicator = 2131099743;

        public static int layout_code_helper_indicator_disable = 2131099744;

        public static int layout_helper_item_default_color = 2131099745;

        public static int layout_helper_item_touch_color = 2131099746;

        public static int prompt_bg = 2131099775;

        public static int prompt_code = 2131099776;

        public static int prompt_index = 2131099777;

        public static int prompt_sub = 2131099778;

        public static int splash_bg = 2131099787;

        public static int splash_cell_1 = 2131099788;

        public static int splash_cell_2 = 2131099789;

        public static int splash_version = 2131099790;

        public static int terminal_bg = 2131099799;

        public static int terminal_text = 2131099800;
    }

    /**
     * Dimension resource ids, resolved to pixels through Resources at use time.
     */
    public static final class dimen {
        private dimen() {}

        public static int code_helper_height = 2131165268;

        public static int fab_margin = 2131165280;
    }

    /**
     * Drawable resource ids for icons and symbol keys.
     */
    public static final class drawable {
        private drawable() {}

        public static int ic_gp = 2131230843;

        public static int ic_logo_fg = 2131230845;

        public static int ic_mail = 2131230846;

        public static int ic_share = 2131230848;

        /**
         * The symbol entries share one name prefix; code that builds names from it depends on that
         * prefix.
         */
        public static int symbol_and = 2131230874;

        public static int symbol_angle_brackets_left = 2131230875;

        public static int symbol_angle_brackets_right = 2131230876;

        public static int symbol_apostrophe = 2131230877;

        public static int symbol_arrow_down = 2131230878;

        public static int symbol_arrow_left = 2131230879;

        public static int symbol_arrow_right = 2131230880;

        public static int symbol_arrow_up = 2131230881;

        public static int symbol_backslash = 2131230882;

        public static int symbol_caret = 2131230883;

        public static int symbol_comma = 2131230884;

        public static int symbol_curly_brackets = 2131230885;

        public static int symbol_dollar = 2131230886;

        public static int symbol_dot = 2131230887;

        public static int symbol_double_quotes = 2131230888;

        public static int symbol_equal = 2131230889;

        public static int symbol_exclamation_mark = 2131230890;

        public static int symbol_hash = 2131230891;

        public static int symbol_minus = 2131230892;

        public static int symbol_parentheses = 2131230893;

        public static int symbol_percent = 2131230894;

        public static int symbol_pipe = 2131230895;

        public static int symbol_plus = 2131230896;

        public static int symbol_redo = 2131230897;

        public static int symbol_semicolon = 2131230898;

        public static int symbol_square_brackets = 2131230899;

        public static int symbol_tab = 2131230900;

        public static int symbol_undo = 2131230901;
    }

    /**
     * View and menu item ids; lookups return null if the id is absent from the inflated layout.
     */
    public static final class id {
        private id() {}

        public static int code_editor = 2131296345;

        public static int edit_code_content = 2131296367;

        public static int edit_file_name = 2131296368;

        public static int edit_input = 2131296369;

        public static int emulator_view = 2131296372;

        public static int image_icon = 2131296398;

        public static int layout_ad = 2131296403;

        public static int layout_bottom = 2131296404;

        public static int layout_code_helper_2 = 2131296405;

        public static int layout_content = 2131296406;

        public static int layout_gp = 2131296407;

        public static int layout_mail = 2131296408;

        public static int layout_share = 2131296409;

        public static int line_indicator = 2131296414;

        /**
         * Menu ids are compared against the selected item's id, so each must stay unique.
         */
        public static int menu_about = 2131296423;

        public static int menu_clear = 2131296424;

        public static int menu_compile_gcc = 2131296425;

        public static int menu_format = 2131296426;

        public static int menu_hello_world = 2131296427;

        public static int menu_menu = 2131296428;

        public static int menu_open = 2131296429;

        public static int menu_save_as = 2131296430;

        public static int menu_setting = 2131296431;

        public static int seek_bar = 2131296490;

        public static int text_code = 2131296532;

        public static int text_command_tip = 2131296533;

        public static int text_custom_title = 2131296534;

        public static int text_privacy = 2131296535;

        public static int text_save_local = 2131296536;

        public static int text_version = 2131296537;

        public static int toolbar = 2131296543;

        public static int view_indicator_1 = 2131296560;

        public static int view_indicator_2 = 2131296561;

        public static int view_menu_anchor = 2131296562;

        public static int view_pager = 2131296563;
    }

    /**
     * Layout resource ids passed to inflation or setContentView.
     */
    public static final class layout {
        private layout() {}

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

    /**
     * Menu resource ids used to inflate options menus.
     */
    public static final class menu {
        private menu() {}

        public static int options_menu_bar = 2131558400;

        public static int options_menu_gcc = 2131558401;
    }

    /**
     * Launcher icon ids kept in mipmap folders.
     */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_background = 2131623937;

        public static int ic_launcher_foreground = 2131623938;

        public static int ic_launcher_round = 2131623939;
    }

    /**
     * Raw resource id for a bundled sound file.
     */
    public static final class raw {
        private raw() {}

        public static int bell = 2131689472;
    }

    /**
     * String resource ids; text is resolved per locale at runtime through Resources.
     */
    public static final class string {
        private string() {}

        /**
         * Names are kept exactly as declared, including capitals.
         */
        public static int Ooop = 2131755009;

        public static int about = 2131755037;

        public static int about_me = 2131755038;

        public static int about_summary = 2131755039;

        public static int app_name = 2131755041;

        public static int auto_saved_at = 2131755042;

        public static int big = 2131755043;

        public static int blog_tip = 2131755044;

        public static int buy_coffee = 2131755045;

        public static int cancel = 2131755053;

        public static int change = 2131755054;

        public static int check_app_update = 2131755055;

        public static int clear = 2131755056;

        public static int clear_code_warning = 2131755057;

        public static int code_size_tip = 2131755058;

        public static int code_size_tip2 = 2131755059;

        public static int compile = 2131755078;

        public static int compile_result = 2131755079;

        public static int compiling = 2131755080;

        public static int current_version = 2131755084;

        public static int display = 2131755089;

        public static int donate = 2131755090;

        public static int effective_next_time = 2131755104;

        public static int email_tip = 2131755105;

        public static int file_encode = 2131755110;

        public static int file_name = 2131755111;

        public static int file_saved = 2131755112;

        public static int finish = 2131755113;

        public static int font = 2131755114;

        public static int font_size = 2131755115;

        public static int format = 2131755116;

        public static int has_copy = 2131755117;

        public static int has_saved = 2131755118;

        public static int hello_world_code_warning = 2131755119;

        public static int initialize_components = 2131755120;

        public static int install = 2131755121;

        public static int large = 2131755122;

        public static int mail = 2131755123;

        public static int market = 2131755124;

        public static int menu = 2131755125;

        public static int normal = 2131755129;

        public static int nothing_changed = 2131755131;

        public static int open = 2131755143;

        public static int open_failed = 2131755144;

        public static int open_file_charset = 2131755145;

        public static int open_overwrite_warning = 2131755146;

        public static int open_storage_permission_tip = 2131755147;

        public static int other = 2131755148;

        public static int pip_custom_command = 2131755150;

        public static int pip_custom_command_tip = 2131755151;

        public static int pip_custom_pip_command = 2131755152;

        public static int pip_custom_use_command = 2131755153;

        public static int pip_hint_custom_command = 2131755154;

        public static int pip_hint_module_name = 2131755155;

        public static int pip_install = 2131755156;

        public static int pip_install_name = 2131755157;

        public static int pip_install_pip = 2131755158;

        public static int pip_list = 2131755159;

        public static int pip_list_tip = 2131755160;

        public static int pip_title_experimental_features = 2131755161;

        public static int pip_title_need_run_tip = 2131755162;

        public static int pip_uninstall = 2131755163;

        public static int pip_uninstall_name = 2131755164;

        public static int pip_uninstall_tip = 2131755165;

        /**
         * The pref_ entries hold keys or category names for stored settings. Changing one of their
         * values makes previously saved settings unreachable.
         */
        public static int pref_cate_pip_cate = 2131755166;

        /**
         * The pref_key_ strings act as storage keys, not as display text.
         */
        public static int pref_key_charset = 2131755167;

        public static int pref_key_code_font = 2131755168;

        public static int pref_key_code_size = 2131755169;

        public static int pref_key_donate = 2131755170;

        public static int pref_key_enable_gcc = 2131755171;

        public static int pref_key_pip_command = 2131755172;

        public static int pref_key_pip_install = 2131755173;

        public static int pref_key_pip_list = 2131755174;

        public static int pref_key_pip_uninstall = 2131755175;

        public static int pref_key_version = 2131755176;

        public static int pref_key_watch_ad = 2131755177;

        public static int privacy_tip = 2131755179;

        public static int reset = 2131755180;

        public static int run = 2131755181;

        public static int run_result = 2131755182;

        public static int save = 2131755190;

        public static int save_as = 2131755191;

        public static int save_as_tip = 2131755192;

        public static int save_at_tip = 2131755193;

        public static int save_failed = 2131755194;

        public static int setting = 2131755196;

        public static int share = 2131755197;

        public static int small = 2131755198;

        public static int thanks_coffee = 2131755202;

        public static int this_app_tip = 2131755203;

        public static int tiny = 2131755204;

        public static int title_activity_about = 2131755205;

        public static int use = 2131755206;

        public static int use_dark_theme = 2131755207;

        public static int version_name = 2131755210;

        public static int warning = 2131755211;

        public static int watch_ad_video = 2131755212;

        public static int watch_ad_video_summary = 2131755213;
    }

    /**
     * Style ids; underscores stand for the dots in the declared parent style names.
     */
    public static final class style {
        private style() {}

        public static int AppTheme = 2131820550;

        public static int AppTheme_AppBarOverlay = 2131820551;

        public static int AppTheme_NoActionBar = 2131820552;

        public static int AppTheme_PopupOverlay = 2131820553;

        public static int CompileDialogStyle = 2131820711;

        public static int PipDialogStyle = 2131820712;

        public static int SubTitleStyle = 2131820771;
    }

    /**
     * XML resource ids, including the network security config referenced from the manifest.
     */
    public static final class xml {
        private xml() {}

        public static int config = 2131951617;

        public static int network_security_config = 2131951620;
    }
}
