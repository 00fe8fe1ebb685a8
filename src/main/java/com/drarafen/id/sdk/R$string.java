/*
 * Maps each string resource name to the int ID that identifies that string, held as compile-time
 * constants in a final class that cannot be instantiated. No text and no logic live here; each
 * field is only a number that stands for a string. The values increase down the list, and the list
 * follows the character order of the names, so a name's position and its ID rise together.
 */
package com.drarafen.id.sdk;

/**
 * Every field is a static final int set from a constant expression, which makes it a Java constant
 * variable. The compiler copies the value straight into any class that reads it, so changing a
 * number here has no effect on already-compiled callers until they are rebuilt. The same rule lets
 * these fields serve as case labels in a switch statement.
 */
public final class R$string {
    /**
     * An Android resource ID packs a package byte, a type byte and a 16-bit entry index as
     * 0xPPTTEEEE. Here the package byte is 0x7f, the type byte is 0x11 and the entry index is
     * 0x0000. Every field in this class shares the 0x7f11 high half, and only the low 16 bits tell
     * entries apart. For example, abc_toolbar_collapse_description at 0x7f11001a carries entry
     * index 26. All values stay below 0x80000000, so they are positive ints and comparing them as
     * signed ints keeps the same order as their hex form.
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
    public static final int accept_eula = 0x7f11001b;
    public static final int accepted_eula_key = 0x7f11001c;
    /**
     * The entry indexes are not contiguous, so never derive a neighbouring ID by adding 1.
     * accepted_eula_key is 0x7f11001c and this field is 0x7f110020. Adding 1 to the first gives
     * 0x7f11001d, which matches no field in this class. Always refer to a string through its named
     * constant.
     */
    public static final int action_instructions = 0x7f110020;
    public static final int app_name = 0x7f110045;
    public static final int app_settings = 0x7f11004c;
    public static final int app_version_info = 0x7f110052;
    public static final int appbar_scrolling_view_behavior = 0x7f110054;
    public static final int asl_notice = 0x7f11007c;
    public static final int asl_title = 0x7f11007d;
    public static final int audio_record_error = 0x7f11007e;
    public static final int auth_label = 0x7f11007f;
    public static final int auth_retry_title = 0x7f110080;
    public static final int authentication_account_login = 0x7f110081;
    public static final int authentication_message_title = 0x7f110090;
    public static final int authentication_my_eye = 0x7f110091;
    public static final int authentication_my_face = 0x7f110092;
    public static final int authentication_my_finger = 0x7f110093;
    public static final int authentication_my_voice = 0x7f110094;
    public static final int authentication_verify = 0x7f1100a1;
    public static final int authentication_verify_count = 0x7f1100a2;
    public static final int authentication_verify_with = 0x7f1100a3;
    public static final int authenticator_activity_title = 0x7f1100a4;
    public static final int autoregeneration_msg = 0x7f1100a5;
    public static final int autoregeneration_title = 0x7f1100a6;
    public static final int avoid_background_noise_by_moving_somewhere_quiet = 0x7f1100a7;
    public static final int aws_bucket_name = 0x7f1100a8;
    public static final int aws_identity_pool = 0x7f1100a9;
    public static final int back = 0x7f1100aa;
    public static final int bad_error_title = 0x7f1100ab;
    public static final int bolts_notice = 0x7f1100ac;
    public static final int bolts_title = 0x7f1100ad;
    public static final int bottom_sheet_behavior = 0x7f1100ae;
    /**
     * This is another jump, from 0x7f1100ae on bottom_sheet_behavior to 0x7f1100ea here, a step of
     * 60. Arithmetic on these IDs does not reach a field by position in the list.
     */
    public static final int camera_audio_error = 0x7f1100ea;
    public static final int camera_error = 0x7f1100eb;
    public static final int character_counter_content_description = 0x7f1100ec;
    public static final int character_counter_pattern = 0x7f1100ed;
    public static final int com_mixpanel_android_close = 0x7f1100ef;
    public static final int com_mixpanel_android_done = 0x7f1100f0;
    public static final int com_mixpanel_android_notification_image = 0x7f1100f1;
    public static final int common_google_play_services_enable_button = 0x7f1100f2;
    public static final int common_google_play_services_enable_text = 0x7f1100f3;
    public static final int common_google_play_services_enable_title = 0x7f1100f4;
    public static final int common_google_play_services_install_button = 0x7f1100f5;
    public static final int common_google_play_services_install_text = 0x7f1100f6;
    public static final int common_google_play_services_install_title = 0x7f1100f7;
    public static final int common_google_play_services_notification_channel_name = 0x7f1100f8;
    public static final int common_google_play_services_notification_ticker = 0x7f1100f9;
    public static final int common_google_play_services_unknown_issue = 0x7f1100fa;
    public static final int common_google_play_services_unsupported_text = 0x7f1100fb;
    public static final int common_google_play_services_update_button = 0x7f1100fc;
    public static final int common_google_play_services_update_text = 0x7f1100fd;
    public static final int common_google_play_services_update_title = 0x7f1100fe;
    public static final int common_google_play_services_updating_text = 0x7f1100ff;
    public static final int common_google_play_services_wear_update_text = 0x7f110100;
    public static final int common_open_on_phone = 0x7f110101;
    public static final int common_signin_button_text = 0x7f110102;
    public static final int common_signin_button_text_long = 0x7f110103;
    public static final int crash_test_msg = 0x7f110104;
    public static final int crash_test_title = 0x7f110105;
    public static final int datautils_version = 0x7f110106;
    public static final int device_retry_title = 0x7f11010c;
    public static final int dialog_retry = 0x7f11010d;
    public static final int disk_space_error = 0x7f11010e;
    public static final int empty_string = 0x7f11010f;
    public static final int enroll_combo_instructions = 0x7f110111;
    public static final int enroll_done = 0x7f110112;
    public static final int enroll_enrollment_complete = 0x7f110113;
    public static final int enroll_enrollment_required = 0x7f110114;
    public static final int enroll_face_instructions = 0x7f110115;
    public static final int enroll_label = 0x7f110116;
    public static final int enroll_retry = 0x7f110117;
    public static final int enroll_saving_msg = 0x7f110118;
    public static final int enroll_setup_alert_btn_cancel = 0x7f110119;
    public static final int enroll_setup_alert_btn_continue = 0x7f11011a;
    public static final int enroll_setup_alert_description = 0x7f11011b;
    public static final int enroll_setup_enroll_fail = 0x7f11011d;
    public static final int enroll_setup_enroll_internal_error = 0x7f11011e;
    public static final int enroll_setup_enroll_network_fail = 0x7f110120;
    public static final int enroll_setup_enroll_time_out = 0x7f110122;
    public static final int enroll_setup_enroll_unauthorized = 0x7f110123;
    public static final int enroll_setup_sdk_no_internet = 0x7f110124;
    public static final int enroll_success_message = 0x7f110125;
    public static final int enroll_voice_instructions = 0x7f110126;
    public static final int enroller_activity_title = 0x7f110127;
    public static final int enrollment_couldnt_be_completed = 0x7f110128;
    public static final int enrollment_issue_log = 0x7f110129;
    public static final int enrollment_skip = 0x7f11012a;
    public static final int error_voice_title = 0x7f11012c;
    public static final int eula_title = 0x7f11012d;
    public static final int eye_retry_title = 0x7f11012e;
    public static final int fab_transformation_scrim_behavior = 0x7f11012f;
    public static final int fab_transformation_sheet_behavior = 0x7f110130;
    public static final int face_dont_see = 0x7f110131;
    public static final int face_enrolling_prompt = 0x7f110132;
    public static final int face_enrollment_tips1_header = 0x7f110133;
    public static final int face_enrollment_tips2_description = 0x7f110134;
    public static final int face_enrollment_tips2_header = 0x7f110135;
    public static final int face_enrollment_tips_description = 0x7f110136;
    public static final int face_only_enroll_command_1 = 0x7f110137;
    public static final int face_only_enroll_command_2 = 0x7f110138;
    public static final int face_poor = 0x7f110139;
    public static final int face_retry_title = 0x7f11013a;
    public static final int fcm_fallback_notification_channel_label = 0x7f11013b;
    public static final int finger_not_enrolled_desc = 0x7f11014c;
    public static final int flc_align_nose = 0x7f11014e;
    public static final int flc_fail = 0x7f11014f;
    public static final int flc_follow_prompts = 0x7f110150;
    public static final int flc_success = 0x7f110151;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f110159;
    public static final int hold_your_phone_away = 0x7f11015a;
    public static final int image_description = 0x7f11016a;
    public static final int instructions_url = 0x7f11016b;
    public static final int libhalf_notice = 0x7f11016c;
    public static final int libhalf_title = 0x7f11016d;
    public static final int libnabo_notice = 0x7f11016e;
    public static final int libnabo_title = 0x7f11016f;
    public static final int libtiff_notice = 0x7f110170;
    public static final int libtiff_title = 0x7f110171;
    public static final int light_move_to_lit = 0x7f110172;
    public static final int link_auth_access_request = 0x7f110173;
    public static final int link_notification_accept = 0x7f110174;
    public static final int link_notification_deny = 0x7f110175;
    public static final int link_notification_title = 0x7f110176;
    public static final int location_description_message = 0x7f110177;
    public static final int location_error_message = 0x7f110178;
    public static final int logback_notice = 0x7f11017b;
    public static final int logback_title = 0x7f11017c;
    public static final int misc_error = 0x7f110180;
    public static final int mobile_credentials_push_message = 0x7f110181;
    public static final int mobile_credentials_wait_message = 0x7f110182;
    public static final int modality_management_description = 0x7f110183;
    public static final int modality_management_enroll = 0x7f110184;
    public static final int modality_management_enrolled = 0x7f110185;
    public static final int modality_management_info = 0x7f110186;
    public static final int modality_management_title = 0x7f110187;
    public static final int modlity_info_preferences = 0x7f110188;
    public static final int mtrl_chip_close_icon_content_description = 0x7f110189;
    public static final int networkreaderscheme = 0x7f11018e;
    public static final int next = 0x7f11018f;
    public static final int noise_move_to_quiter = 0x7f110191;
    public static final int noise_speak_louder = 0x7f110192;
    public static final int opencv_license = 0x7f110193;
    public static final int opencv_license_title = 0x7f110194;
    public static final int password_toggle_content_description = 0x7f110196;
    public static final int path_password_eye = 0x7f110197;
    public static final int path_password_eye_mask_strike_through = 0x7f110198;
    public static final int path_password_eye_mask_visible = 0x7f110199;
    public static final int path_password_strike_through = 0x7f11019a;
    public static final int permision_available_camera = 0x7f11019b;
    public static final int permissions_granted = 0x7f11019c;
    public static final int permissions_not_granted = 0x7f11019d;
    public static final int permissions_not_granted_permanently = 0x7f11019e;
    public static final int permissoin_not_granted = 0x7f11019f;
    public static final int perms_camera = 0x7f1101a0;
    public static final int perms_error = 0x7f1101a1;
    public static final int perms_mic = 0x7f1101a2;
    public static final int pref_about_copy_prompt = 0x7f1101a3;
    public static final int pref_legal_title = 0x7f1101a4;
    public static final int pref_models_title = 0x7f1101a5;
    public static final int pref_smma_title = 0x7f1101a6;
    public static final int processing = 0x7f1101a7;
    public static final int prompt_repeat = 0x7f1101ea;
    public static final int prompt_repeat_full = 0x7f1101eb;
    public static final int prompt_say = 0x7f1101ec;
    public static final int prompt_say_full = 0x7f1101ed;
    public static final int reset_logout_deactivate = 0x7f11020d;
    public static final int sdk__bt_location__permission_fail_message = 0x7f11020e;
    public static final int sdk__deactivate_deactivate = 0x7f11020f;
    public static final int sdk_alert_dialog_cancel = 0x7f110210;
    public static final int sdk_alert_dialog_okay = 0x7f110211;
    public static final int sdk_alert_warning_title = 0x7f110212;
    public static final int sdk_almost_there = 0x7f110213;
    public static final int sdk_audio_record_permission_explanation = 0x7f110214;
    public static final int sdk_audio_record_permission_fail_message = 0x7f110215;
    public static final int sdk_auth_screen_description = 0x7f110216;
    public static final int sdk_auth_screen_eye = 0x7f110217;
    public static final int sdk_auth_screen_face = 0x7f110218;
    public static final int sdk_auth_screen_finger = 0x7f110219;
    public static final int sdk_auth_screen_heading = 0x7f11021a;
    public static final int sdk_auth_screen_voice = 0x7f11021b;
    public static final int sdk_authenticate = 0x7f11021c;
    public static final int sdk_authentication_account_login = 0x7f11021d;
    public static final int sdk_authentication_close = 0x7f11021e;
    public static final int sdk_authentication_description_verification = 0x7f11021f;
    public static final int sdk_authentication_description_verification_instruction = 0x7f110220;
    public static final int sdk_authentication_done = 0x7f110221;
    public static final int sdk_authentication_fail_description = 0x7f110222;
    public static final int sdk_authentication_fail_header = 0x7f110223;
    public static final int sdk_authentication_header = 0x7f110224;
    public static final int sdk_authentication_instruction = 0x7f110225;
    public static final int sdk_authentication_message_read_more = 0x7f110226;
    public static final int sdk_authentication_method = 0x7f110227;
    public static final int sdk_authentication_not_available = 0x7f110228;
    public static final int sdk_authentication_request = 0x7f110229;
    public static final int sdk_authentication_request_already_resolved = 0x7f11022a;
    public static final int sdk_authentication_request_cannot_resolve = 0x7f11022b;
    public static final int sdk_authentication_retry = 0x7f11022c;
    public static final int sdk_authentication_something_wrong = 0x7f11022d;
    public static final int sdk_authentication_success = 0x7f11022e;
    public static final int sdk_authentication_try_again = 0x7f11022f;
    public static final int sdk_authentication_verified = 0x7f110230;
    public static final int sdk_bt_location_permission_explanation = 0x7f110231;
    public static final int sdk_camera_permission_explanation = 0x7f110232;
    public static final int sdk_camera_permission_explanation_qr = 0x7f110233;
    public static final int sdk_camera_permission_fail_message = 0x7f110234;
    public static final int sdk_camera_permission_fail_message_qr = 0x7f110235;
    public static final int sdk_cancel = 0x7f110236;
    public static final int sdk_cancel_authentication = 0x7f110237;
    public static final int sdk_cancel_authentication_alert_dialog_message = 0x7f110238;
    public static final int sdk_cancel_authentication_error_message = 0x7f110239;
    public static final int sdk_cancel_button_txt = 0x7f11023a;
    public static final int sdk_cancel_enrollment = 0x7f11023b;
    public static final int sdk_cancel_enrollment_reset_progress = 0x7f11023c;
    public static final int sdk_choose_one = 0x7f11023d;
    public static final int sdk_deactivate = 0x7f11023e;
    public static final int sdk_deactivate_cancel = 0x7f11023f;
    public static final int sdk_deactivate_description = 0x7f110240;
    public static final int sdk_deactivate_title = 0x7f110241;
    public static final int sdk_default_error = 0x7f110242;
    public static final int sdk_delete_all = 0x7f110243;
    public static final int sdk_device_rooted_message = 0x7f110244;
    public static final int sdk_does_not_store_images = 0x7f110245;
    public static final int sdk_done = 0x7f110246;
    public static final int sdk_enroll = 0x7f110247;
    public static final int sdk_enroll_btn_txt_next = 0x7f110248;
    public static final int sdk_enroll_button_txt = 0x7f110249;
    public static final int sdk_enroll_eye_description = 0x7f11024a;
    public static final int sdk_enroll_face_description = 0x7f11024b;
    public static final int sdk_enroll_finger_description = 0x7f11024c;
    public static final int sdk_enroll_incomplete = 0x7f11024d;
    public static final int sdk_enroll_incomplete_link = 0x7f11024e;
    public static final int sdk_enroll_instruction = 0x7f11024f;
    public static final int sdk_enroll_management = 0x7f110250;
    public static final int sdk_enroll_management_description = 0x7f110251;
    public static final int sdk_enroll_management_eyes_desc = 0x7f110252;
    public static final int sdk_enroll_management_face_desc = 0x7f110253;
    public static final int sdk_enroll_management_finger_desc = 0x7f110254;
    public static final int sdk_enroll_management_footer_eyes = 0x7f110255;
    public static final int sdk_enroll_management_footer_face = 0x7f110256;
    public static final int sdk_enroll_management_footer_fingers = 0x7f110257;
    public static final int sdk_enroll_management_footer_voice = 0x7f110258;
    public static final int sdk_enroll_management_heading = 0x7f110259;
    public static final int sdk_enroll_management_setup_error_description = 0x7f11025a;
    public static final int sdk_enroll_management_setup_error_ok = 0x7f11025b;
    public static final int sdk_enroll_management_setup_error_title = 0x7f11025c;
    public static final int sdk_enroll_management_voice_desc = 0x7f11025d;
    public static final int sdk_enroll_management_your = 0x7f11025e;
    public static final int sdk_enroll_modality_alert_cancel = 0x7f11025f;
    public static final int sdk_enroll_modality_alert_description = 0x7f110260;
    public static final int sdk_enroll_modality_alert_title = 0x7f110261;
    public static final int sdk_enroll_modality_alert_yes = 0x7f110262;
    public static final int sdk_enroll_setup = 0x7f110263;
    public static final int sdk_enroll_time_out = 0x7f110264;
    public static final int sdk_enroll_voice_description = 0x7f110265;
    public static final int sdk_error_code_message = 0x7f110267;
    public static final int sdk_eye = 0x7f110268;
    public static final int sdk_face = 0x7f110269;
    public static final int sdk_face_place_your_face_in_the_center = 0x7f11026a;
    public static final int sdk_finger = 0x7f11026b;
    public static final int sdk_finger_not_enrolled = 0x7f11026c;
    public static final int sdk_finger_not_enrolled_desc = 0x7f11026d;
    public static final int sdk_get_modalities_from_device = 0x7f11026e;
    public static final int sdk_get_modalities_from_server = 0x7f11026f;
    public static final int sdk_image_description = 0x7f110270;
    public static final int sdk_initializing_sdk = 0x7f110271;
    public static final int sdk_internal_error = 0x7f110272;
    public static final int sdk_invalid_user_id_message = 0x7f110273;
    public static final int sdk_lets_build_your = 0x7f110274;
    public static final int sdk_location_fail_title = 0x7f110275;
    public static final int sdk_make_sure_before_change = 0x7f110276;
    public static final int sdk_make_sure_you_are_you = 0x7f110277;
    public static final int sdk_message_align = 0x7f110278;
    public static final int sdk_message_cancelled_bad_extractor = 0x7f11027a;
    public static final int sdk_message_cancelled_camera_permission = 0x7f11027b;
    public static final int sdk_message_cancelled_hardware = 0x7f11027c;
    public static final int sdk_message_cancelled_license_extraction = 0x7f11027d;
    public static final int sdk_message_cancelled_none = 0x7f11027e;
    public static final int sdk_message_cancelled_not_initialized = 0x7f11027f;
    public static final int sdk_message_cancelled_settings_permission = 0x7f110280;
    public static final int sdk_message_cancelled_stopped = 0x7f110281;
    public static final int sdk_message_cancelled_timeout = 0x7f110282;
    public static final int sdk_message_cancelled_unexpected_capture = 0x7f110283;
    public static final int sdk_message_distance = 0x7f110284;
    public static final int sdk_message_great = 0x7f110285;
    public static final int sdk_message_liveness_continuity = 0x7f110286;
    public static final int sdk_message_liveness_duplicated_frames = 0x7f110287;
    public static final int sdk_message_liveness_error_default = 0x7f110289;
    public static final int sdk_message_liveness_eye_movement = 0x7f11028a;
    public static final int sdk_message_liveness_far = 0x7f11028b;
    public static final int sdk_message_liveness_glasses = 0x7f11028c;
    public static final int sdk_message_liveness_insufficient = 0x7f11028d;
    public static final int sdk_message_liveness_landmark = 0x7f11028e;
    public static final int sdk_message_liveness_light = 0x7f11028f;
    public static final int sdk_message_liveness_low_perf = 0x7f110290;
    public static final int sdk_message_liveness_movement = 0x7f110291;
    public static final int sdk_message_liveness_movement_boundaries = 0x7f110292;
    public static final int sdk_message_liveness_movement_derivative = 0x7f110293;
    public static final int sdk_message_liveness_not_rated = 0x7f110294;
    public static final int sdk_message_liveness_op_dubious = 0x7f110295;
    public static final int sdk_message_liveness_op_fail = 0x7f110296;
    public static final int sdk_message_liveness_op_spoofing = 0x7f110297;
    public static final int sdk_message_liveness_photo_detected = 0x7f110298;
    public static final int sdk_message_liveness_playback = 0x7f110299;
    public static final int sdk_message_liveness_proximity = 0x7f11029a;
    public static final int sdk_message_liveness_ratefail = 0x7f11029b;
    public static final int sdk_message_liveness_template = 0x7f11029c;
    public static final int sdk_message_liveness_wrong_direction = 0x7f1102a0;
    public static final int sdk_message_place_eyes_in_the_center = 0x7f1102a1;
    public static final int sdk_message_too_close = 0x7f1102a4;
    public static final int sdk_name = 0x7f1102a7;
    public static final int sdk_network_failure = 0x7f1102a8;
    public static final int sdk_next = 0x7f1102a9;
    public static final int sdk_no_internet = 0x7f1102aa;
    public static final int sdk_one_down_three = 0x7f1102ab;
    public static final int sdk_one_down_two = 0x7f1102ac;
    public static final int sdk_operation_not_permitted = 0x7f1102ad;
    public static final int sdk_phone_state__permission_explanation = 0x7f1102ae;
    public static final int sdk_phone_state_permission_fail_message = 0x7f1102af;
    public static final int sdk_profile_enroll_fail_could_not_be = 0x7f1102b0;
    public static final int sdk_profile_enroll_fail_retry = 0x7f1102b1;
    public static final int sdk_profile_enroll_fail_something_wrong = 0x7f1102b2;
    public static final int sdk_profile_enroll_success_be_you = 0x7f1102b3;
    public static final int sdk_profile_enroll_success_complete = 0x7f1102b4;
    public static final int sdk_profile_enroll_success_done = 0x7f1102b5;
    public static final int sdk_profile_enroll_success_id_ready = 0x7f1102b6;
    public static final int sdk_profile_eye_enroll_description = 0x7f1102b7;
    public static final int sdk_profile_eye_enroll_heading = 0x7f1102b8;
    public static final int sdk_profile_face_enroll_description = 0x7f1102b9;
    public static final int sdk_profile_face_enroll_heading = 0x7f1102ba;
    public static final int sdk_profile_finger_enroll_description = 0x7f1102bb;
    public static final int sdk_profile_finger_enroll_heading = 0x7f1102bc;
    public static final int sdk_profile_server_connection_error_desc = 0x7f1102bd;
    public static final int sdk_profile_server_connection_error_title = 0x7f1102be;
    public static final int sdk_profile_voice_enroll_description = 0x7f1102bf;
    public static final int sdk_profile_voice_enroll_heading = 0x7f1102c0;
    public static final int sdk_read_external_storage_permission_explanation = 0x7f1102c1;
    public static final int sdk_read_external_storage_permission_fail_message = 0x7f1102c2;
    public static final int sdk_requests_expired = 0x7f1102c3;
    public static final int sdk_requests_identity_not_match = 0x7f1102c4;
    public static final int sdk_requests_internal_error = 0x7f1102c5;
    public static final int sdk_requests_timed_out = 0x7f1102c7;
    public static final int sdk_say_goodbye_to = 0x7f1102c8;
    public static final int sdk_say_hello_to = 0x7f1102c9;
    public static final int sdk_select_new_default = 0x7f1102ca;
    public static final int sdk_select_one = 0x7f1102cb;
    public static final int sdk_set_new_default = 0x7f1102cc;
    public static final int sdk_set_up_all_of_the_below = 0x7f1102cd;
    public static final int sdk_set_up_two = 0x7f1102ce;
    public static final int sdk_set_your_default = 0x7f1102cf;
    public static final int sdk_setup_congrats = 0x7f1102d0;
    public static final int sdk_ui_enroll_heading = 0x7f1102d1;
    public static final int sdk_ui_enroll_heading1 = 0x7f1102d2;
    public static final int sdk_ui_enroll_heading2 = 0x7f1102d3;
    public static final int sdk_ui_enroll_heading3 = 0x7f1102d4;
    public static final int sdk_ui_enroll_heading4 = 0x7f1102d5;
    public static final int sdk_ui_enroll_heading5 = 0x7f1102d6;
    public static final int sdk_ui_enroll_instruction1 = 0x7f1102d7;
    public static final int sdk_ui_enroll_instruction2 = 0x7f1102d8;
    public static final int sdk_ui_enroll_instruction3 = 0x7f1102d9;
    public static final int sdk_ui_enroll_instruction4 = 0x7f1102da;
    public static final int sdk_ui_enroll_instruction5 = 0x7f1102db;
    public static final int sdk_unenroll = 0x7f1102dc;
    public static final int sdk_user_not_found = 0x7f1102dd;
    public static final int sdk_verification_instruction_for_all = 0x7f1102de;
    public static final int sdk_verify = 0x7f1102df;
    public static final int sdk_verify_button_txt = 0x7f1102e0;
    public static final int sdk_verify_identity = 0x7f1102e1;
    public static final int sdk_verify_identity_pls = 0x7f1102e2;
    public static final int sdk_vigo_authenticate_bottom_screen_text = 0x7f1102e3;
    public static final int sdk_vigo_back_alert_text = 0x7f1102e4;
    public static final int sdk_vigo_button_loading = 0x7f1102e5;
    public static final int sdk_vigo_digits_default = 0x7f1102e6;
    public static final int sdk_vigo_enroll_bottom_screen_text = 0x7f1102e7;
    public static final int sdk_vigo_progress_default = 0x7f1102e8;
    public static final int sdk_vigo_record_acknowledge = 0x7f1102e9;
    public static final int sdk_voice = 0x7f1102ea;
    public static final int sdk_wellness_check_fail = 0x7f1102eb;
    public static final int sdk_wellness_check_fail_title = 0x7f1102ec;
    public static final int sdk_write_external_storage_permission_explanation = 0x7f1102ed;
    public static final int sdk_write_external_storage_permission_fail_message = 0x7f1102ee;
    public static final int search_menu_title = 0x7f1102ef;
    public static final int secured_by = 0x7f1102f0;
    public static final int secured_by_text = 0x7f1102f1;
    public static final int secured_by_txt = 0x7f1102f2;
    public static final int sensory_exit_aborted = 0x7f1102f3;
    public static final int sensory_exit_challenge_fail = 0x7f1102f4;
    public static final int sensory_exit_completed = 0x7f1102f5;
    public static final int sensory_exit_disk_space = 0x7f1102f6;
    public static final int sensory_exit_external_auth = 0x7f1102f7;
    public static final int sensory_exit_failed = 0x7f1102f8;
    public static final int sensory_exit_media_unavailable = 0x7f1102f9;
    public static final int sensory_exit_no_enrollments = 0x7f1102fa;
    public static final int sensory_exit_perms = 0x7f1102fb;
    public static final int sensory_exit_silence_timed_out = 0x7f1102fc;
    public static final int sensory_exit_timed_out = 0x7f1102fd;
    public static final int sensory_face_great = 0x7f1102fe;
    public static final int sensory_face_ok = 0x7f1102ff;
    public static final int sensory_no_face = 0x7f110300;
    public static final int sensory_voice_listening_voice = 0x7f110301;
    public static final int sensory_voice_say_name = 0x7f110302;
    public static final int sensory_voice_say_number = 0x7f110303;
    public static final int seos_hce_aid_description = 0x7f110304;
    public static final int seos_hce_description = 0x7f110305;
    public static final int silence_timeout_facevoice = 0x7f11031b;
    public static final int silence_timeout_voice = 0x7f11031c;
    public static final int skip = 0x7f11031d;
    public static final int slf4j_notice = 0x7f11031e;
    public static final int slf4j_title = 0x7f11031f;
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
    public static final int tip_1_find_a_quiet_place = 0x7f11033b;
    public static final int tip_2_speak_clearly = 0x7f11033c;
    public static final int tips_done = 0x7f11033d;
    public static final int tips_next = 0x7f11033e;
    /**
     * Ordering by characters puts this name, spelled vocie_4, before voice_0, because "voc" sorts
     * before "voi". Its value, 0x7f110342, is therefore one below voice_0.
     */
    public static final int vocie_4 = 0x7f110342;
    /**
     * voice_0 through voice_3 run consecutively from 0x7f110343 to 0x7f110346, but the next value,
     * 0x7f110347, belongs to voice_5. Computing voice_0 + n gives the field voice_n only for n
     * from 0 to 3. For n = 4 the sum is 0x7f110347, which is voice_5, while the 4 entry is vocie_4
     * at 0x7f110342. Pick digit strings by naming each field, not by offset.
     */
    public static final int voice_0 = 0x7f110343;
    public static final int voice_1 = 0x7f110344;
    public static final int voice_2 = 0x7f110345;
    public static final int voice_3 = 0x7f110346;
    public static final int voice_5 = 0x7f110347;
    public static final int voice_6 = 0x7f110348;
    public static final int voice_7 = 0x7f110349;
    public static final int voice_8 = 0x7f11034a;
    public static final int voice_9 = 0x7f11034b;
    public static final int voice_retry_title = 0x7f11034c;
    public static final int voice_say_number = 0x7f11034d;
    public static final int voice_tip2_description = 0x7f11034e;
    public static final int vvutils_version = 0x7f11034f;
    public static final int wellness_check1 = 0x7f110351;
    public static final int wellness_check2 = 0x7f110352;
    public static final int wellness_check_header = 0x7f110353;
    public static final int wellness_declaration = 0x7f110354;
    public static final int wellness_header_desc = 0x7f110355;
    public static final int wellness_header_desc_link = 0x7f110356;
    public static final int wellness_select_all = 0x7f110357;
    public static final int welness_submit = 0x7f110359;
    public static final int yaml_cpp_notice = 0x7f110381;
    public static final int yaml_cpp_title = 0x7f110382;

    /**
     * A private constructor together with the final class means no instances and no subclasses can
     * exist. Every field is therefore read statically, through the class name.
     */
    private R$string() {
    }
}
