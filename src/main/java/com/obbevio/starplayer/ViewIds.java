/*
 * Assigns 540 named int constants, one per declaration, and nothing else: there are no methods and
 * no state beyond these values. The names run in character-code order, so uppercase names come
 * first, and the values start at 0x7f090000 and rise by exactly one per declaration in that same
 * order, ending at 0x7f09021b. Because each field is static, final and set from a literal, Java
 * treats it as a compile-time constant: any class that reads one gets the number copied in when
 * that class is compiled. Since no two values are equal, the names can also serve as case labels
 * in a single switch statement.
 */
package com.obbevio.starplayer;

/**
 * Being final, the class cannot be subclassed. Every member is static, so callers read the numbers
 * through the class name and never need an instance.
 */
public final class ViewIds {

    /**
     * Uppercase letters have lower character codes than lowercase ones. The six all-caps names
     * therefore sort ahead of every lowercase name and take the first six values, 0x7f090000
     * through 0x7f090005.
     */
    public static final int ALT = 0x7f090000;
    public static final int CTRL = 0x7f090001;
    public static final int FUNCTION = 0x7f090002;
    public static final int META = 0x7f090003;
    public static final int SHIFT = 0x7f090004;
    public static final int SYM = 0x7f090005;
    /**
     * A digit's code (48 for 0) is lower than the underscore's (95), so action0 sorts before
     * action_bar. With six names above it, its value is the base plus 6, giving 0x7f090006.
     */
    public static final int action0 = 0x7f090006;
    public static final int action_bar = 0x7f090007;
    public static final int action_bar_activity_content = 0x7f090008;
    public static final int action_bar_container = 0x7f090009;
    public static final int action_bar_root = 0x7f09000a;
    public static final int action_bar_spinner = 0x7f09000b;
    public static final int action_bar_subtitle = 0x7f09000c;
    public static final int action_bar_title = 0x7f09000d;
    public static final int action_container = 0x7f09000e;
    public static final int action_context_bar = 0x7f09000f;
    public static final int action_divider = 0x7f090010;
    public static final int action_image = 0x7f090011;
    public static final int action_menu_divider = 0x7f090012;
    public static final int action_menu_presenter = 0x7f090013;
    public static final int action_mode_bar = 0x7f090014;
    public static final int action_mode_bar_stub = 0x7f090015;
    public static final int action_mode_close_button = 0x7f090016;
    public static final int action_text = 0x7f090017;
    /**
     * actions comes after action_text because the underscore (95) sorts below the letter s (115).
     * The same comparison orders every pair in this list where one name is another plus a suffix.
     */
    public static final int actions = 0x7f090018;
    public static final int activity_chooser_view_content = 0x7f090019;
    public static final int add = 0x7f09001a;
    public static final int adjust_height = 0x7f09001b;
    public static final int adjust_width = 0x7f09001c;
    public static final int afterRelease = 0x7f09001d;
    public static final int alertTitle = 0x7f09001e;
    public static final int all = 0x7f09001f;
    public static final int always = 0x7f090020;
    public static final int anchored = 0x7f090021;
    public static final int app_revision_info = 0x7f090022;
    public static final int app_version_info = 0x7f090023;
    public static final int arr_left = 0x7f090024;
    public static final int arr_right = 0x7f090025;
    public static final int aspect_ratio_layout = 0x7f090026;
    public static final int async = 0x7f090027;
    public static final int auto = 0x7f090028;
    /**
     * Its offset 0x29 is 41, and exactly 41 names precede it: the six uppercase ones and 35
     * beginning with a. Throughout the list, a value's low bits equal the number of names declared
     * above it.
     */
    public static final int barrier = 0x7f090029;
    public static final int beginning = 0x7f09002a;
    public static final int bevel = 0x7f09002b;
    public static final int blocking = 0x7f09002c;
    public static final int bold = 0x7f09002d;
    public static final int bold_italic = 0x7f09002e;
    public static final int bookmark_add = 0x7f09002f;
    public static final int bookmark_add_new = 0x7f090030;
    public static final int bookmark_all_delete = 0x7f090031;
    public static final int bookmark_layout = 0x7f090032;
    public static final int bookmark_recycler_view = 0x7f090033;
    public static final int bottom = 0x7f090034;
    public static final int brightnessbar = 0x7f090035;
    public static final int brightnessbar_progress = 0x7f090036;
    /**
     * The digit 3 sorts before any letter, so btn_3glte heads the btn_ run, ahead of the
     * btn_attribute_ names.
     */
    public static final int btn_3glte = 0x7f090037;
    public static final int btn_attribute_aspect_ratio = 0x7f090038;
    public static final int btn_attribute_equalizer = 0x7f090039;
    public static final int btn_attribute_hardware = 0x7f09003a;
    public static final int btn_attribute_skip_time = 0x7f09003b;
    public static final int btn_backward = 0x7f09003c;
    public static final int btn_cancel = 0x7f09003d;
    public static final int btn_clear_cache = 0x7f09003e;
    public static final int btn_close = 0x7f09003f;
    public static final int btn_continue = 0x7f090040;
    public static final int btn_download_all_delete = 0x7f090041;
    public static final int btn_download_pause = 0x7f090042;
    public static final int btn_forward = 0x7f090043;
    public static final int btn_ok = 0x7f090044;
    public static final int btn_play_pause = 0x7f090045;
    public static final int btn_positive = 0x7f090046;
    public static final int btn_sub_color = 0x7f090047;
    public static final int buffer = 0x7f090048;
    public static final int butt = 0x7f090049;
    public static final int buttonDefaultNegative = 0x7f09004a;
    public static final int buttonDefaultNeutral = 0x7f09004b;
    public static final int buttonDefaultPositive = 0x7f09004c;
    public static final int buttonPanel = 0x7f09004d;
    public static final int cancel_action = 0x7f09004e;
    public static final int card_view = 0x7f09004f;
    /**
     * Worked check for the offset rule: 0x50 is 80, and 80 names are declared above center.
     */
    public static final int center = 0x7f090050;
    public static final int center_horizontal = 0x7f090051;
    public static final int center_vertical = 0x7f090052;
    public static final int chains = 0x7f090053;
    public static final int charCounter = 0x7f090054;
    public static final int checkbox = 0x7f090055;
    public static final int checkbox_select = 0x7f090056;
    public static final int chronometer = 0x7f090057;
    public static final int circular = 0x7f090058;
    public static final int clip_horizontal = 0x7f090059;
    public static final int clip_vertical = 0x7f09005a;
    public static final int collapseActionView = 0x7f09005b;
    public static final int collapsed = 0x7f09005c;
    /**
     * Mixed-case tails also sort by code. colorALabel sits before colorAValue because L (76)
     * precedes V (86), and colorChooserCustomFrame falls between the B entries and colorG because
     * C sorts after B and before G.
     */
    public static final int colorA = 0x7f09005d;
    public static final int colorALabel = 0x7f09005e;
    public static final int colorAValue = 0x7f09005f;
    public static final int colorB = 0x7f090060;
    public static final int colorBLabel = 0x7f090061;
    public static final int colorBValue = 0x7f090062;
    public static final int colorChooserCustomFrame = 0x7f090063;
    public static final int colorG = 0x7f090064;
    public static final int colorGLabel = 0x7f090065;
    public static final int colorGValue = 0x7f090066;
    public static final int colorIndicator = 0x7f090067;
    public static final int colorR = 0x7f090068;
    public static final int colorRLabel = 0x7f090069;
    public static final int colorRValue = 0x7f09006a;
    public static final int container = 0x7f09006b;
    public static final int content = 0x7f09006c;
    public static final int contentListView = 0x7f09006d;
    public static final int contentListViewFrame = 0x7f09006e;
    public static final int contentPanel = 0x7f09006f;
    public static final int contentScrollView = 0x7f090070;
    public static final int content_main = 0x7f090071;
    public static final int content_player = 0x7f090072;
    public static final int content_setting = 0x7f090073;
    public static final int content_wrapper = 0x7f090074;
    public static final int continue_playback_layout = 0x7f090075;
    public static final int control = 0x7f090076;
    public static final int coordinator = 0x7f090077;
    public static final int crash_log = 0x7f090078;
    public static final int custom = 0x7f090079;
    public static final int customPanel = 0x7f09007a;
    public static final int customViewFrame = 0x7f09007b;
    public static final int dark = 0x7f09007c;
    public static final int dataBinding = 0x7f09007d;
    public static final int decor_content_parent = 0x7f09007e;
    public static final int default_activity_button = 0x7f09007f;
    public static final int design_bottom_sheet = 0x7f090080;
    public static final int design_menu_item_action_area = 0x7f090081;
    public static final int design_menu_item_action_area_stub = 0x7f090082;
    public static final int design_menu_item_text = 0x7f090083;
    public static final int design_navigation_view = 0x7f090084;
    public static final int determinate = 0x7f090085;
    public static final int device_info_title = 0x7f090086;
    public static final int dialog_container = 0x7f090087;
    public static final int dialog_ttl = 0x7f090088;
    public static final int dimensions = 0x7f090089;
    public static final int direct = 0x7f09008a;
    public static final int disableHome = 0x7f09008b;
    public static final int divider_1 = 0x7f09008c;
    public static final int divider_2 = 0x7f09008d;
    public static final int down = 0x7f09008e;
    /**
     * At the sixth character this name has a (97), which is lower than the o (111) in the
     * download_ names below it, so it sorts ahead of all of them. References must match this exact
     * spelling.
     */
    public static final int downlaod_list_item_checkbox = 0x7f09008f;
    public static final int download_header_layout = 0x7f090090;
    public static final int download_list = 0x7f090091;
    public static final int download_list_item_btn_cancel = 0x7f090092;
    public static final int download_list_item_btn_delete = 0x7f090093;
    public static final int download_list_item_btn_download = 0x7f090094;
    public static final int download_list_item_progress = 0x7f090095;
    public static final int download_list_item_progress_percent_text = 0x7f090096;
    public static final int download_list_item_size_text_divide = 0x7f090097;
    public static final int download_list_item_size_text_progress = 0x7f090098;
    public static final int download_list_item_size_text_total = 0x7f090099;
    public static final int download_list_item_text = 0x7f09009a;
    public static final int download_list_item_text_sub = 0x7f09009b;
    public static final int edit_query = 0x7f09009c;
    public static final int end = 0x7f09009d;
    public static final int end_padder = 0x7f09009e;
    public static final int enterAlways = 0x7f09009f;
    public static final int enterAlwaysCollapsed = 0x7f0900a0;
    public static final int eq_img_wrapper = 0x7f0900a1;
    public static final int equalizer_layout = 0x7f0900a2;
    public static final int errormsg = 0x7f0900a3;
    public static final int exitUntilCollapsed = 0x7f0900a4;
    /**
     * Because they share a prefix, the 21 exo_ names stay adjacent in the sort and occupy the
     * contiguous values 0x7f0900a5 through 0x7f0900b9.
     */
    public static final int exo_artwork = 0x7f0900a5;
    public static final int exo_buffering = 0x7f0900a6;
    public static final int exo_content_frame = 0x7f0900a7;
    public static final int exo_controller = 0x7f0900a8;
    public static final int exo_controller_placeholder = 0x7f0900a9;
    public static final int exo_duration = 0x7f0900aa;
    public static final int exo_error_message = 0x7f0900ab;
    public static final int exo_ffwd = 0x7f0900ac;
    public static final int exo_next = 0x7f0900ad;
    public static final int exo_overlay = 0x7f0900ae;
    public static final int exo_pause = 0x7f0900af;
    public static final int exo_play = 0x7f0900b0;
    public static final int exo_position = 0x7f0900b1;
    public static final int exo_prev = 0x7f0900b2;
    public static final int exo_progress = 0x7f0900b3;
    public static final int exo_repeat_toggle = 0x7f0900b4;
    public static final int exo_rew = 0x7f0900b5;
    public static final int exo_shuffle = 0x7f0900b6;
    public static final int exo_shutter = 0x7f0900b7;
    public static final int exo_subtitles = 0x7f0900b8;
    public static final int exo_track_selection_view = 0x7f0900b9;
    public static final int expand_activities_button = 0x7f0900ba;
    public static final int expanded = 0x7f0900bb;
    /**
     * expand_activities_button sorts before expanded, and expanded before expanded_menu, because
     * the underscore (95) is lower than e (101) and a shorter name sorts before any name it
     * begins.
     */
    public static final int expanded_menu = 0x7f0900bc;
    public static final int fab_label = 0x7f0900bd;
    public static final int fill = 0x7f0900be;
    public static final int fill_horizontal = 0x7f0900bf;
    public static final int fill_vertical = 0x7f0900c0;
    public static final int filled = 0x7f0900c1;
    public static final int first_dot = 0x7f0900c2;
    public static final int first_dot_dummy = 0x7f0900c3;
    public static final int fit = 0x7f0900c4;
    public static final int fix_portrait_layout = 0x7f0900c5;
    public static final int fixed = 0x7f0900c6;
    public static final int fixed_height = 0x7f0900c7;
    public static final int fixed_width = 0x7f0900c8;
    public static final int fl_menu_float = 0x7f0900c9;
    public static final int forever = 0x7f0900ca;
    public static final int fragment_placeholder = 0x7f0900cb;
    public static final int full_screen_switch_layout = 0x7f0900cc;
    public static final int ghost_view = 0x7f0900cd;
    public static final int glide_custom_view_target_tag = 0x7f0900ce;
    public static final int gone = 0x7f0900cf;
    public static final int grid = 0x7f0900d0;
    public static final int group_divider = 0x7f0900d1;
    public static final int groups = 0x7f0900d2;
    public static final int hardware_layout = 0x7f0900d3;
    public static final int header_text = 0x7f0900d4;
    public static final int helper = 0x7f0900d5;
    public static final int helperWithError = 0x7f0900d6;
    public static final int hexInput = 0x7f0900d7;
    public static final int hidden = 0x7f0900d8;
    public static final int home = 0x7f0900d9;
    public static final int homeAsUp = 0x7f0900da;
    public static final int home_webview = 0x7f0900db;
    public static final int horizontal = 0x7f0900dc;
    public static final int hour = 0x7f0900dd;
    public static final int hw_acceleration = 0x7f0900de;
    public static final int ic_bookmark_on = 0x7f0900df;
    public static final int icon = 0x7f0900e0;
    public static final int icon_group = 0x7f0900e1;
    public static final int icon_only = 0x7f0900e2;
    public static final int ifRoom = 0x7f0900e3;
    public static final int image = 0x7f0900e4;
    public static final int image_frame = 0x7f0900e5;
    public static final int img_arrow = 0x7f0900e6;
    public static final int include_atribute_basic = 0x7f0900e7;
    public static final int include_atribute_detail = 0x7f0900e8;
    public static final int indeterminate = 0x7f0900e9;
    public static final int info = 0x7f0900ea;
    public static final int info_layout = 0x7f0900eb;
    public static final int invisible = 0x7f0900ec;
    public static final int italic = 0x7f0900ed;
    public static final int item_touch_helper_previous_elevation = 0x7f0900ee;
    public static final int iv_all_select = 0x7f0900ef;
    public static final int iv_attribute_detail_back = 0x7f0900f0;
    public static final int iv_backward = 0x7f0900f1;
    public static final int iv_close = 0x7f0900f2;
    public static final int iv_delete = 0x7f0900f3;
    public static final int iv_forward = 0x7f0900f4;
    public static final int iv_image = 0x7f0900f5;
    public static final int iv_nomedia = 0x7f0900f6;
    public static final int iv_play_pause = 0x7f0900f7;
    public static final int iv_prev_directory = 0x7f0900f8;
    public static final int iv_setting = 0x7f0900f9;
    /**
     * Midpoint check: 0xfa is 250, matching the 250 names declared above label.
     */
    public static final int label = 0x7f0900fa;
    public static final int labeled = 0x7f0900fb;
    public static final int largeLabel = 0x7f0900fc;
    public static final int layout_bottom_btns = 0x7f0900fd;
    public static final int layout_content = 0x7f0900fe;
    public static final int layout_item = 0x7f0900ff;
    public static final int layout_playback = 0x7f090100;
    public static final int layout_player_view = 0x7f090101;
    public static final int layout_starplayer = 0x7f090102;
    public static final int layout_title = 0x7f090103;
    public static final int left = 0x7f090104;
    public static final int light = 0x7f090105;
    public static final int line1 = 0x7f090106;
    public static final int line3 = 0x7f090107;
    /**
     * listMode precedes list_index because M (77) has a lower code than the underscore (95). The
     * list follows raw character codes, not a case-insensitive order, so a name's place is found
     * by comparing codes.
     */
    public static final int listMode = 0x7f090108;
    public static final int list_index = 0x7f090109;
    public static final int list_item = 0x7f09010a;
    public static final int ll_download_root = 0x7f09010b;
    public static final int ll_hide_slide_download = 0x7f09010c;
    public static final int ll_show_slide_download = 0x7f09010d;
    public static final int loading_data_progress = 0x7f09010e;
    public static final int loading_progress = 0x7f09010f;
    public static final int loading_progress_home = 0x7f090110;
    public static final int locale = 0x7f090111;
    public static final int logo = 0x7f090112;
    public static final int ltr = 0x7f090113;
    public static final int main_sliding_panel_layout = 0x7f090114;
    public static final int marquee = 0x7f090115;
    public static final int masked = 0x7f090116;
    public static final int match_parent = 0x7f090117;
    public static final int match_view = 0x7f090118;
    public static final int media_actions = 0x7f090119;
    public static final int menu_action = 0x7f09011a;
    public static final int menu_download = 0x7f09011b;
    public static final int menu_home = 0x7f09011c;
    public static final int menu_setting = 0x7f09011d;
    public static final int message = 0x7f09011e;
    public static final int middle = 0x7f09011f;
    public static final int minMax = 0x7f090120;
    public static final int mini = 0x7f090121;
    public static final int minute = 0x7f090122;
    public static final int miter = 0x7f090123;
    public static final int ml_item_progress = 0x7f090124;
    public static final int ml_item_resolution = 0x7f090125;
    public static final int ml_item_thumbnail = 0x7f090126;
    public static final int ml_item_time = 0x7f090127;
    public static final int ml_item_title = 0x7f090128;
    public static final int mobile_network_switch_layout = 0x7f090129;
    public static final int mtrl_child_content_container = 0x7f09012a;
    public static final int mtrl_internal_children_alpha_tag = 0x7f09012b;
    public static final int multi = 0x7f09012c;
    public static final int multiply = 0x7f09012d;
    public static final int navigation_header_container = 0x7f09012e;
    public static final int network_status = 0x7f09012f;
    public static final int never = 0x7f090130;
    public static final int none = 0x7f090131;
    public static final int normal = 0x7f090132;
    public static final int noti_progressbar = 0x7f090133;
    public static final int notification_background = 0x7f090134;
    public static final int notification_main_column = 0x7f090135;
    public static final int notification_main_column_container = 0x7f090136;
    public static final int onAttachStateChangeListener = 0x7f090137;
    public static final int onDateChanged = 0x7f090138;
    public static final int one = 0x7f090139;
    public static final int outline = 0x7f09013a;
    public static final int oval = 0x7f09013b;
    public static final int packed = 0x7f09013c;
    public static final int parallax = 0x7f09013d;
    public static final int parent = 0x7f09013e;
    public static final int parentPanel = 0x7f09013f;
    public static final int parent_matrix = 0x7f090140;
    public static final int percent = 0x7f090141;
    public static final int pin = 0x7f090142;
    /**
     * The 49 player_ names run without a break from 0x7f090143 to 0x7f090173. That span is 0x30,
     * or 48, plus one for the first entry.
     */
    public static final int player_add_view = 0x7f090143;
    public static final int player_attribute_layout = 0x7f090144;
    public static final int player_bg_eq_img = 0x7f090145;
    public static final int player_coordinator_layout = 0x7f090146;
    public static final int player_current_time = 0x7f090147;
    public static final int player_drawer_layout = 0x7f090148;
    public static final int player_duration_time = 0x7f090149;
    public static final int player_eq_wrapper = 0x7f09014a;
    public static final int player_image_watermark = 0x7f09014b;
    public static final int player_loading_progress = 0x7f09014c;
    public static final int player_overlay_back = 0x7f09014d;
    public static final int player_overlay_bookmark = 0x7f09014e;
    public static final int player_overlay_bookmark_dot = 0x7f09014f;
    public static final int player_overlay_etc = 0x7f090150;
    /**
     * player_overlay_etc2 and player_overlay_etc2_detail sort ahead of player_overlay_etc_dummy
     * because the digit 2 (50) is below the underscore (95).
     */
    public static final int player_overlay_etc2 = 0x7f090151;
    public static final int player_overlay_etc2_detail = 0x7f090152;
    public static final int player_overlay_etc_dummy = 0x7f090153;
    public static final int player_overlay_forward = 0x7f090154;
    public static final int player_overlay_index = 0x7f090155;
    public static final int player_overlay_info = 0x7f090156;
    public static final int player_overlay_lock = 0x7f090157;
    public static final int player_overlay_lock_dot = 0x7f090158;
    public static final int player_overlay_lock_opened = 0x7f090159;
    public static final int player_overlay_normal_full_screen = 0x7f09015a;
    public static final int player_overlay_play = 0x7f09015b;
    public static final int player_overlay_playback_control_layout = 0x7f09015c;
    public static final int player_overlay_playback_layout = 0x7f09015d;
    public static final int player_overlay_rewind = 0x7f09015e;
    public static final int player_overlay_seekbar = 0x7f09015f;
    public static final int player_overlay_switch_popup = 0x7f090160;
    public static final int player_overlay_switch_popup_dot = 0x7f090161;
    public static final int player_overlay_symbol = 0x7f090162;
    public static final int player_overlay_textinfo = 0x7f090163;
    public static final int player_overlay_title_layout = 0x7f090164;
    public static final int player_overlay_title_layout_for_etc = 0x7f090165;
    public static final int player_overlay_title_layout_for_unlock = 0x7f090166;
    public static final int player_overlay_unlock = 0x7f090167;
    public static final int player_repeat = 0x7f090168;
    public static final int player_repeat_dot = 0x7f090169;
    public static final int player_root = 0x7f09016a;
    public static final int player_setting_title = 0x7f09016b;
    public static final int player_skip_time = 0x7f09016c;
    public static final int player_speedrate2_popup_layout = 0x7f09016d;
    public static final int player_subtitle_text_view = 0x7f09016e;
    public static final int player_surface = 0x7f09016f;
    public static final int player_surface_frame = 0x7f090170;
    public static final int player_text_watermark = 0x7f090171;
    public static final int player_view = 0x7f090172;
    public static final int player_watermark_wrapper = 0x7f090173;
    public static final int popup_close = 0x7f090174;
    public static final int popup_expand = 0x7f090175;
    /**
     * popupbar follows popup_close and popup_expand because the underscore (95) sorts below b
     * (98). The same rule places time_progress before timebar further down.
     */
    public static final int popupbar = 0x7f090176;
    public static final int popupbar_progress = 0x7f090177;
    public static final int progb_download = 0x7f090178;
    public static final int progress_circular = 0x7f090179;
    public static final int progress_horizontal = 0x7f09017a;
    public static final int progress_thumbnail = 0x7f09017b;
    public static final int query = 0x7f09017c;
    public static final int radio = 0x7f09017d;
    public static final int rectangle = 0x7f09017e;
    public static final int remove = 0x7f09017f;
    public static final int remove_cache_layout = 0x7f090180;
    public static final int restart_vlc = 0x7f090181;
    public static final int rg_player_attribute_detail_group = 0x7f090182;
    public static final int right = 0x7f090183;
    public static final int right_icon = 0x7f090184;
    public static final int right_side = 0x7f090185;
    public static final int ripple_bg = 0x7f090186;
    public static final int root = 0x7f090187;
    public static final int round = 0x7f090188;
    public static final int row_spn_tv = 0x7f090189;
    public static final int rtl = 0x7f09018a;
    public static final int save_image_matrix = 0x7f09018b;
    public static final int save_non_transition_alpha = 0x7f09018c;
    public static final int save_scale_type = 0x7f09018d;
    public static final int screen = 0x7f09018e;
    public static final int scroll = 0x7f09018f;
    /**
     * A capitalised continuation sorts before a lowercase one. That is why scrollIndicatorDown,
     * scrollIndicatorUp and scrollView all come ahead of scrollable.
     */
    public static final int scrollIndicatorDown = 0x7f090190;
    public static final int scrollIndicatorUp = 0x7f090191;
    public static final int scrollView = 0x7f090192;
    public static final int scrollable = 0x7f090193;
    public static final int search_badge = 0x7f090194;
    public static final int search_bar = 0x7f090195;
    public static final int search_button = 0x7f090196;
    public static final int search_close_btn = 0x7f090197;
    public static final int search_edit_frame = 0x7f090198;
    public static final int search_go_btn = 0x7f090199;
    public static final int search_mag_icon = 0x7f09019a;
    public static final int search_plate = 0x7f09019b;
    public static final int search_src_text = 0x7f09019c;
    public static final int search_voice_btn = 0x7f09019d;
    public static final int second_dot = 0x7f09019e;
    public static final int select_dialog_listview = 0x7f09019f;
    public static final int selected = 0x7f0901a0;
    public static final int send_log = 0x7f0901a1;
    public static final int setting_layout = 0x7f0901a2;
    public static final int shortcut = 0x7f0901a3;
    public static final int showCustom = 0x7f0901a4;
    public static final int showHome = 0x7f0901a5;
    public static final int showTitle = 0x7f0901a6;
    public static final int show_subtitle_popup = 0x7f0901a7;
    public static final int single = 0x7f0901a8;
    public static final int skip_time_layout = 0x7f0901a9;
    public static final int skip_txt = 0x7f0901aa;
    public static final int smallLabel = 0x7f0901ab;
    public static final int snackbar_action = 0x7f0901ac;
    public static final int snackbar_text = 0x7f0901ad;
    public static final int snap = 0x7f0901ae;
    public static final int snapMargins = 0x7f0901af;
    public static final int spacer = 0x7f0901b0;
    public static final int speed_down = 0x7f0901b1;
    public static final int speed_normal = 0x7f0901b2;
    public static final int speed_up = 0x7f0901b3;
    public static final int spinner_hw_acceleration = 0x7f0901b4;
    public static final int spinner_language = 0x7f0901b5;
    public static final int spinner_skip_time = 0x7f0901b6;
    public static final int spinner_storage = 0x7f0901b7;
    public static final int split_action_bar = 0x7f0901b8;
    public static final int spread = 0x7f0901b9;
    public static final int spread_inside = 0x7f0901ba;
    public static final int square = 0x7f0901bb;
    public static final int src_atop = 0x7f0901bc;
    public static final int src_in = 0x7f0901bd;
    public static final int src_over = 0x7f0901be;
    public static final int standard = 0x7f0901bf;
    /**
     * Offset check near the end: 0x1c0 is 448, and 448 names are declared above starplayer_view.
     */
    public static final int starplayer_view = 0x7f0901c0;
    public static final int start = 0x7f0901c1;
    public static final int state_icon = 0x7f0901c2;
    public static final int status_bar_latest_event_content = 0x7f0901c3;
    public static final int storage_layout = 0x7f0901c4;
    public static final int stretch = 0x7f0901c5;
    public static final int submenuarrow = 0x7f0901c6;
    public static final int submit_area = 0x7f0901c7;
    public static final int subtitles_surface = 0x7f0901c8;
    public static final int surface_view = 0x7f0901c9;
    public static final int swipeLayout = 0x7f0901ca;
    public static final int swipeLayoutHome = 0x7f0901cb;
    public static final int switch_continue_playback = 0x7f0901cc;
    public static final int switch_fix_portrait = 0x7f0901cd;
    public static final int switch_full_screen = 0x7f0901ce;
    public static final int switch_mobile_network = 0x7f0901cf;
    public static final int switch_subtitle = 0x7f0901d0;
    public static final int tabMode = 0x7f0901d1;
    public static final int tag_transition_group = 0x7f0901d2;
    public static final int tag_unhandled_key_event_manager = 0x7f0901d3;
    public static final int tag_unhandled_key_listeners = 0x7f0901d4;
    public static final int testtest = 0x7f0901d5;
    public static final int text = 0x7f0901d6;
    public static final int text2 = 0x7f0901d7;
    /**
     * The text names show the full ordering at once: the bare name, then the digit suffix text2,
     * then the capitalised tails, then the text_ tails, then textinput_ and texture_view.
     */
    public static final int textSpacerNoButtons = 0x7f0901d8;
    public static final int textSpacerNoTitle = 0x7f0901d9;
    public static final int textStart = 0x7f0901da;
    public static final int textWatcher = 0x7f0901db;
    public static final int text_input_password_toggle = 0x7f0901dc;
    public static final int text_size_seekbar = 0x7f0901dd;
    public static final int textinput_counter = 0x7f0901de;
    public static final int textinput_error = 0x7f0901df;
    public static final int textinput_helper_text = 0x7f0901e0;
    public static final int texture_view = 0x7f0901e1;
    public static final int third_dot = 0x7f0901e2;
    public static final int time = 0x7f0901e3;
    public static final int time_progress = 0x7f0901e4;
    public static final int timebar = 0x7f0901e5;
    public static final int title = 0x7f0901e6;
    public static final int titleDividerNoCustom = 0x7f0901e7;
    public static final int titleFrame = 0x7f0901e8;
    public static final int title_template = 0x7f0901e9;
    public static final int toolbar = 0x7f0901ea;
    public static final int top = 0x7f0901eb;
    public static final int topPanel = 0x7f0901ec;
    public static final int touch = 0x7f0901ed;
    public static final int touch_outside = 0x7f0901ee;
    public static final int transition_current_scene = 0x7f0901ef;
    public static final int transition_layout_save = 0x7f0901f0;
    public static final int transition_position = 0x7f0901f1;
    public static final int transition_scene_layoutid_cache = 0x7f0901f2;
    public static final int transition_transform = 0x7f0901f3;
    public static final int tv_download_count = 0x7f0901f4;
    public static final int tv_download_ing = 0x7f0901f5;
    public static final int tv_download_name = 0x7f0901f6;
    public static final int tv_download_precent = 0x7f0901f7;
    public static final int tv_download_waiting = 0x7f0901f8;
    public static final int tv_model_info = 0x7f0901f9;
    public static final int tv_title = 0x7f0901fa;
    public static final int txt_app_name = 0x7f0901fb;
    public static final int txt_content = 0x7f0901fc;
    public static final int txt_size = 0x7f0901fd;
    public static final int txt_time = 0x7f0901fe;
    public static final int txt_title = 0x7f0901ff;
    public static final int txt_ttl = 0x7f090200;
    public static final int uniform = 0x7f090201;
    public static final int unlabeled = 0x7f090202;
    public static final int untilRelease = 0x7f090203;
    public static final int up = 0x7f090204;
    public static final int useLogo = 0x7f090205;
    public static final int video_play_pause = 0x7f090206;
    public static final int view_expandable_contentLayout = 0x7f090207;
    public static final int view_expandable_headerlayout = 0x7f090208;
    public static final int view_offset_helper = 0x7f090209;
    public static final int visible = 0x7f09020a;
    public static final int volumebar = 0x7f09020b;
    public static final int volumebar_progress = 0x7f09020c;
    /**
     * Each of the nine water_txt names ends in one digit, so character order and numeric order
     * agree, and they take 0x7f09020d through 0x7f090215 in order. A two-digit suffix such as 10
     * would sort between 1 and 2 under these codes.
     */
    public static final int water_txt1 = 0x7f09020d;
    public static final int water_txt2 = 0x7f09020e;
    public static final int water_txt3 = 0x7f09020f;
    public static final int water_txt4 = 0x7f090210;
    public static final int water_txt5 = 0x7f090211;
    public static final int water_txt6 = 0x7f090212;
    public static final int water_txt7 = 0x7f090213;
    public static final int water_txt8 = 0x7f090214;
    public static final int water_txt9 = 0x7f090215;
    public static final int wave = 0x7f090216;
    public static final int wide = 0x7f090217;
    public static final int withText = 0x7f090218;
    public static final int wrap = 0x7f090219;
    public static final int wrap_content = 0x7f09021a;
    /**
     * This is the largest value. 0x21b is 539, and with ALT at offset 0 that gives 540 values with
     * no gaps. A changed value reaches other classes only when they are recompiled, because each
     * reader holds its own copy of the number.
     */
    public static final int zoom = 0x7f09021b;
}
