/*
 * Holds a fixed table of named integer constants, one per string entry, which other code passes
 * where a string key is needed instead of writing the number itself. The class keeps no state and
 * has no behaviour beyond these constants. Each one is a public static final int, so a caller
 * reads it directly as R$string.name, and a private constructor keeps instances from being made.
 * The entries are listed in ascending name order and their values rise in the same order, so a
 * missing or misplaced entry shows up by comparing a field with its neighbours.
 */
package com.veldenia.vvutils;

/**
 * Declared final with only static members, so it serves purely as a namespace and nothing can
 * extend it to add or shadow entries.
 */
public final class R$string {
    /**
     * Each value is a compile-time constant, so Java copies the number into every class that reads
     * it. After a value changes, each such class must be recompiled, or it keeps using the old
     * number. Because they are constants, these fields can also serve as case labels in a switch.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_menu_alt_shortcut_label = 0x7f110008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000b;
    public static final int abc_menu_function_shortcut_label = 0x7f11000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f11000e;
    public static final int abc_menu_space_shortcut_label = 0x7f11000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f110010;
    public static final int abc_prepend_shortcut_label = 0x7f110011;
    public static final int abc_search_hint = 0x7f110012;
    public static final int abc_searchview_description_clear = 0x7f110013;
    public static final int abc_searchview_description_query = 0x7f110014;
    public static final int abc_searchview_description_search = 0x7f110015;
    public static final int abc_searchview_description_submit = 0x7f110016;
    public static final int abc_searchview_description_voice = 0x7f110017;
    public static final int abc_shareactionprovider_share_with = 0x7f110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
    public static final int abc_toolbar_collapse_description = 0x7f11001a;
    /**
     * accept_eula and accepted_eula_key differ by exactly one, 0x7f11001b and 0x7f11001c. That
     * follows only from the shared ascending order; neither value is derived from the other.
     */
    public static final int accept_eula = 0x7f11001b;
    public static final int accepted_eula_key = 0x7f11001c;
    /**
     * Values are not contiguous: accepted_eula_key is 0x7f11001c and this one is 0x7f110020, a gap
     * of four. No entry may therefore be computed by adding an offset to another; always name the
     * field.
     */
    public static final int action_instructions = 0x7f110020;
    public static final int app_name = 0x7f110045;
    public static final int app_settings = 0x7f11004c;
    public static final int app_version_info = 0x7f110052;
    public static final int appbar_scrolling_view_behavior = 0x7f110054;
    /**
     * Notice and title fields come in pairs here and for bolts, libhalf, libnabo, libtiff,
     * logback, slf4j and yaml_cpp, with the title always one above its notice, for example
     * asl_notice 0x7f11007c and asl_title 0x7f11007d. opencv_license and opencv_license_title keep
     * the same one-apart pattern under different names.
     */
    public static final int asl_notice = 0x7f11007c;
    public static final int asl_title = 0x7f11007d;
    public static final int audio_record_error = 0x7f11007e;
    public static final int auth_label = 0x7f11007f;
    public static final int authenticator_activity_title = 0x7f1100a4;
    public static final int autoregeneration_msg = 0x7f1100a5;
    public static final int autoregeneration_title = 0x7f1100a6;
    /**
     * aws_bucket_name and aws_identity_pool hold only int keys like every other field here, not
     * the text of a name or pool.
     */
    public static final int aws_bucket_name = 0x7f1100a8;
    public static final int aws_identity_pool = 0x7f1100a9;
    public static final int bad_error_title = 0x7f1100ab;
    public static final int bolts_notice = 0x7f1100ac;
    public static final int bolts_title = 0x7f1100ad;
    public static final int bottom_sheet_behavior = 0x7f1100ae;
    public static final int camera_audio_error = 0x7f1100ea;
    public static final int camera_error = 0x7f1100eb;
    public static final int character_counter_content_description = 0x7f1100ec;
    public static final int character_counter_pattern = 0x7f1100ed;
    public static final int crash_test_msg = 0x7f110104;
    public static final int crash_test_title = 0x7f110105;
    public static final int datautils_version = 0x7f110106;
    public static final int dialog_retry = 0x7f11010d;
    public static final int disk_space_error = 0x7f11010e;
    public static final int empty_string = 0x7f11010f;
    public static final int enroll_combo_instructions = 0x7f110111;
    public static final int enroll_face_instructions = 0x7f110115;
    public static final int enroll_label = 0x7f110116;
    public static final int enroll_saving_msg = 0x7f110118;
    public static final int enroll_voice_instructions = 0x7f110126;
    public static final int enroller_activity_title = 0x7f110127;
    public static final int enrollment_couldnt_be_completed = 0x7f110128;
    public static final int error_voice_title = 0x7f11012c;
    public static final int eula_title = 0x7f11012d;
    public static final int fab_transformation_scrim_behavior = 0x7f11012f;
    public static final int fab_transformation_sheet_behavior = 0x7f110130;
    public static final int face_dont_see = 0x7f110131;
    public static final int face_enrolling_prompt = 0x7f110132;
    /**
     * face_only_enroll_command_1 and face_only_enroll_command_2 are separate entries with
     * consecutive values. Code that needs both must name each field, because nothing in this class
     * groups them.
     */
    public static final int face_only_enroll_command_1 = 0x7f110137;
    public static final int face_only_enroll_command_2 = 0x7f110138;
    public static final int face_poor = 0x7f110139;
    public static final int flc_align_nose = 0x7f11014e;
    public static final int flc_fail = 0x7f11014f;
    public static final int flc_follow_prompts = 0x7f110150;
    public static final int flc_success = 0x7f110151;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f110159;
    public static final int instructions_url = 0x7f11016b;
    public static final int libhalf_notice = 0x7f11016c;
    public static final int libhalf_title = 0x7f11016d;
    public static final int libnabo_notice = 0x7f11016e;
    public static final int libnabo_title = 0x7f11016f;
    public static final int libtiff_notice = 0x7f110170;
    public static final int libtiff_title = 0x7f110171;
    public static final int light_move_to_lit = 0x7f110172;
    public static final int logback_notice = 0x7f11017b;
    public static final int logback_title = 0x7f11017c;
    public static final int misc_error = 0x7f110180;
    public static final int mtrl_chip_close_icon_content_description = 0x7f110189;
    public static final int noise_move_to_quiter = 0x7f110191;
    public static final int noise_speak_louder = 0x7f110192;
    public static final int opencv_license = 0x7f110193;
    public static final int opencv_license_title = 0x7f110194;
    public static final int password_toggle_content_description = 0x7f110196;
    /**
     * The path_password entries run from 0x7f110197 to 0x7f11019a without a gap, but that still
     * comes only from the ordering, so the no-arithmetic rule above applies here too.
     */
    public static final int path_password_eye = 0x7f110197;
    public static final int path_password_eye_mask_strike_through = 0x7f110198;
    public static final int path_password_eye_mask_visible = 0x7f110199;
    public static final int path_password_strike_through = 0x7f11019a;
    public static final int perms_camera = 0x7f1101a0;
    public static final int perms_error = 0x7f1101a1;
    public static final int perms_mic = 0x7f1101a2;
    public static final int pref_about_copy_prompt = 0x7f1101a3;
    public static final int pref_legal_title = 0x7f1101a4;
    public static final int pref_models_title = 0x7f1101a5;
    public static final int pref_smma_title = 0x7f1101a6;
    /**
     * prompt_repeat, prompt_repeat_full, prompt_say and prompt_say_full each have their own value,
     * so choosing the short or the full form means choosing a different field, not setting a flag.
     */
    public static final int prompt_repeat = 0x7f1101ea;
    public static final int prompt_repeat_full = 0x7f1101eb;
    public static final int prompt_say = 0x7f1101ec;
    public static final int prompt_say_full = 0x7f1101ed;
    public static final int search_menu_title = 0x7f1102ef;
    public static final int silence_timeout_facevoice = 0x7f11031b;
    public static final int silence_timeout_voice = 0x7f11031c;
    public static final int slf4j_notice = 0x7f11031e;
    public static final int slf4j_title = 0x7f11031f;
    /**
     * The four smma_ fields run consecutively from 0x7f110320 to 0x7f110323, in the same name
     * order as the rest of the table.
     */
    public static final int smma_expiration_never = 0x7f110320;
    public static final int smma_expiration_warning = 0x7f110321;
    public static final int smma_expired = 0x7f110322;
    public static final int smma_version_info = 0x7f110323;
    public static final int status_bar_notification_info_overflow = 0x7f110328;
    public static final int suggestion_clearly_say_voice = 0x7f110329;
    public static final int suggestion_make_sure_face_vis = 0x7f11032a;
    public static final int suggestion_move_face = 0x7f11032b;
    public static final int suggestion_move_facevoice = 0x7f11032c;
    public static final int suggestion_move_voice = 0x7f11032d;
    public static final int terms_and_conditions_msg = 0x7f11032e;
    public static final int this_app = 0x7f11033a;
    public static final int vvutils_version = 0x7f11034f;
    public static final int yaml_cpp_notice = 0x7f110381;
    public static final int yaml_cpp_title = 0x7f110382;
    /**
     * The private constructor stops code outside the class from creating instances. With no other
     * constructor and the class final, the fields can be reached only through the class name.
     */
    private R$string() {
    }
}
