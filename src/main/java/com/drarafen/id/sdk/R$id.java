/*
 * Holds the integer view-ID constants that Android code passes to calls such as findViewById, or
 * compares with View.getId, to reach views declared in layouts. Every field is a public static
 * final int whose value starts with 0x7f09. The fields appear in strictly ascending order of
 * value, so no two names share an ID. The class keeps no state and needs no call order: callers
 * read the fields directly, and nothing else can be done with the class.
 */
package com.drarafen.id.sdk;

/**
 * Final, with only static members, so it is never subclassed and works purely as a namespace. The
 * dollar sign is a legal identifier character in Java, so code refers to the class by this exact
 * spelling, R$id.
 */
public final class R$id {
    /**
     * Each value follows the Android resource ID layout 0xPPTTEEEE. For 0x7f090002 the package
     * byte is 0x7f, the type byte is 0x09 and the entry index is 0x0002. The platform resolves an
     * ID through the app's compiled resource table, so a value here must equal the ID that table
     * gives the same name. A mismatched value makes a lookup find a different view or none at all.
     */
    public static final int DescriptionTextView = 0x7f090002;
    /**
     * When findViewById is called with this or any ID here and the hierarchy it searches has no
     * view with that ID, the call returns null rather than throwing. A caller must either check
     * the result or be sure that the inflated layout declares the ID.
     */
    public static final int EyeImageView = 0x7f090003;
    public static final int EyeTextView = 0x7f090004;
    public static final int FaceImageView = 0x7f090006;
    public static final int FaceTextView = 0x7f090007;
    public static final int FingerImageView = 0x7f090008;
    public static final int FingerTextView = 0x7f090009;
    public static final int LogoImageView = 0x7f09000a;
    public static final int TitleTextView = 0x7f09000e;
    public static final int VoiceImageView = 0x7f09000f;
    public static final int VoiceTextView = 0x7f090010;
    /**
     * Each field is static final and initialized with a constant expression, so the Java compiler
     * copies the literal into every class that reads it instead of loading it from this class at
     * run time. Changing a value here has no effect on callers that are already compiled until
     * they are recompiled, and in the meantime the two can silently disagree.
     */
    public static final int abc = 0x7f090011;
    public static final int about_app_message_scr = 0x7f090012;
    /**
     * Because these fields are compile-time constants, they can be used as case labels, for
     * example in a switch on view.getId() inside a click handler. If final were removed from a
     * field, any switch that uses it as a case label would stop compiling.
     */
    public static final int accept_btn = 0x7f090013;
    public static final int accessibility_action_clickable_span = 0x7f090014;
    /**
     * The numbered fields are sorted as strings, so their values do not follow the numeric suffix.
     * _0 is 0x7f090015, _1 is 0x7f090016 and _10 is 0x7f090017, while _2 only comes at 0x7f090021,
     * after _19. Code that needs the ID for action N must map N to the named field and must not
     * compute it as _0 plus N: for N = 2 that sum gives 0x7f090017, which is the ID of _10.
     */
    public static final int accessibility_custom_action_0 = 0x7f090015;
    public static final int accessibility_custom_action_1 = 0x7f090016;
    public static final int accessibility_custom_action_10 = 0x7f090017;
    public static final int accessibility_custom_action_11 = 0x7f090018;
    public static final int accessibility_custom_action_12 = 0x7f090019;
    public static final int accessibility_custom_action_13 = 0x7f09001a;
    public static final int accessibility_custom_action_14 = 0x7f09001b;
    public static final int accessibility_custom_action_15 = 0x7f09001c;
    public static final int accessibility_custom_action_16 = 0x7f09001d;
    public static final int accessibility_custom_action_17 = 0x7f09001e;
    public static final int accessibility_custom_action_18 = 0x7f09001f;
    public static final int accessibility_custom_action_19 = 0x7f090020;
    public static final int accessibility_custom_action_2 = 0x7f090021;
    public static final int accessibility_custom_action_20 = 0x7f090022;
    public static final int accessibility_custom_action_21 = 0x7f090023;
    public static final int accessibility_custom_action_22 = 0x7f090024;
    public static final int accessibility_custom_action_23 = 0x7f090025;
    public static final int accessibility_custom_action_24 = 0x7f090026;
    public static final int accessibility_custom_action_25 = 0x7f090027;
    public static final int accessibility_custom_action_26 = 0x7f090028;
    public static final int accessibility_custom_action_27 = 0x7f090029;
    public static final int accessibility_custom_action_28 = 0x7f09002a;
    public static final int accessibility_custom_action_29 = 0x7f09002b;
    public static final int accessibility_custom_action_3 = 0x7f09002c;
    public static final int accessibility_custom_action_30 = 0x7f09002d;
    public static final int accessibility_custom_action_31 = 0x7f09002e;
    public static final int accessibility_custom_action_4 = 0x7f09002f;
    public static final int accessibility_custom_action_5 = 0x7f090030;
    public static final int accessibility_custom_action_6 = 0x7f090031;
    public static final int accessibility_custom_action_7 = 0x7f090032;
    public static final int accessibility_custom_action_8 = 0x7f090033;
    public static final int accessibility_custom_action_9 = 0x7f090034;
    /**
     * Values are not contiguous across the whole class. accessibility_custom_action_9 ends at
     * 0x7f090034 and action0 starts at 0x7f090036. Such jumps recur throughout, so the field count
     * cannot be derived from the first and last values: 0x7f090002 through 0x7f0902b6 spans 693
     * entry indices, but the class declares 490 fields.
     */
    public static final int action0 = 0x7f090036;
    public static final int action_about = 0x7f090037;
    public static final int action_backup = 0x7f090038;
    public static final int action_bar = 0x7f090039;
    public static final int action_bar_activity_content = 0x7f09003a;
    public static final int action_bar_container = 0x7f09003b;
    public static final int action_bar_root = 0x7f09003c;
    public static final int action_bar_spinner = 0x7f09003d;
    public static final int action_bar_subtitle = 0x7f09003e;
    public static final int action_bar_title = 0x7f09003f;
    public static final int action_container = 0x7f090040;
    public static final int action_context_bar = 0x7f090041;
    public static final int action_divider = 0x7f090042;
    public static final int action_image = 0x7f090044;
    public static final int action_menu_divider = 0x7f090045;
    public static final int action_menu_presenter = 0x7f090046;
    public static final int action_mode_bar = 0x7f090047;
    public static final int action_mode_bar_stub = 0x7f090048;
    public static final int action_mode_close_button = 0x7f090049;
    public static final int action_reset = 0x7f09004c;
    public static final int action_restore = 0x7f09004d;
    public static final int action_text = 0x7f09004f;
    public static final int actions = 0x7f090050;
    public static final int activity_chooser_view_content = 0x7f090051;
    /**
     * A view ID is a plain int with no type tag, so the compiler cannot stop one of these from
     * being passed where a string, layout or other resource ID is expected. At run time only the
     * type byte, which is 0x09 in every field here, tells them apart.
     */
    public static final int add = 0x7f090053;
    public static final int adjust_height = 0x7f090054;
    public static final int adjust_width = 0x7f090055;
    public static final int alertTitle = 0x7f090056;
    /**
     * Every value here is a positive int, because the leading 0x7f byte leaves the sign bit clear.
     * So none of them can equal View.NO_ID, which is -1 and is what getId returns for a view that
     * has no ID.
     */
    public static final int approve = 0x7f090059;
    public static final int async = 0x7f09005a;
    public static final int auth_app_logo = 0x7f09005b;
    public static final int auth_buttons = 0x7f09005c;
    public static final int auth_fail_reason = 0x7f09005d;
    public static final int auth_fail_reason_icon = 0x7f09005e;
    public static final int auth_instruction = 0x7f09005f;
    public static final int auth_logo_icon = 0x7f090060;
    public static final int auth_message = 0x7f090061;
    public static final int auth_page_spinner = 0x7f090062;
    public static final int auth_recycler_view = 0x7f090063;
    public static final int auth_success_icon = 0x7f090064;
    public static final int auth_type_bar = 0x7f090065;
    public static final int auth_type_icon = 0x7f090066;
    public static final int auth_type_mini_icon = 0x7f090067;
    public static final int auth_verify_button = 0x7f090068;
    public static final int authentication_address_row = 0x7f090069;
    public static final int authentication_current_address = 0x7f09006a;
    public static final int authentication_current_date_time = 0x7f09006b;
    public static final int authentication_profile_name = 0x7f09006c;
    public static final int authentication_profile_row = 0x7f09006d;
    public static final int authentication_time_row = 0x7f09006e;
    public static final int auto = 0x7f09006f;
    public static final int avfeedback = 0x7f090070;
    public static final int back = 0x7f090071;
    public static final int drarafen = 0x7f090074;
    /**
     * The four button IDs that follow take consecutive values, 0x7f090076 through 0x7f090079.
     * Nothing in this class promises that they stay adjacent, so code that handles all four should
     * list the constants explicitly rather than loop upward from the first value.
     */
    public static final int drarafen_eye_btn = 0x7f090076;
    public static final int drarafen_face_btn = 0x7f090077;
    public static final int drarafen_finger_btn = 0x7f090078;
    public static final int drarafen_voice_btn = 0x7f090079;
    public static final int blocking = 0x7f09007b;
    public static final int bottom = 0x7f09007d;
    public static final int buttonPanel = 0x7f090080;
    public static final int camera_view = 0x7f090081;
    public static final int cancel_action = 0x7f090082;
    public static final int center = 0x7f090083;
    public static final int checkbox = 0x7f090087;
    public static final int checked = 0x7f090088;
    public static final int choose_description = 0x7f090089;
    public static final int choose_done_button = 0x7f09008a;
    public static final int choose_eye_button = 0x7f09008b;
    public static final int choose_eye_button_container = 0x7f09008c;
    public static final int choose_face_button = 0x7f09008d;
    public static final int choose_face_button_container = 0x7f09008e;
    public static final int choose_finger_button = 0x7f09008f;
    public static final int choose_finger_button_container = 0x7f090090;
    public static final int choose_heading = 0x7f090091;
    public static final int choose_progress_bar = 0x7f090092;
    public static final int choose_voice_button = 0x7f090093;
    public static final int choose_voice_button_container = 0x7f090094;
    public static final int chronometer = 0x7f090095;
    public static final int client_logo = 0x7f090097;
    /**
     * The fields with this long common prefix are ordinary view IDs like the rest. They share the
     * 0x7f09 high bytes and take the consecutive entries 0x7f09009d to 0x7f0900a5: nine values for
     * nine fields.
     */
    public static final int com_mixpanel_android_button_exit_wrapper = 0x7f09009d;
    public static final int com_mixpanel_android_image_close = 0x7f09009e;
    public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f09009f;
    public static final int com_mixpanel_android_notification_button = 0x7f0900a0;
    public static final int com_mixpanel_android_notification_gradient = 0x7f0900a1;
    public static final int com_mixpanel_android_notification_image = 0x7f0900a2;
    public static final int com_mixpanel_android_notification_second_button = 0x7f0900a3;
    public static final int com_mixpanel_android_notification_subtext = 0x7f0900a4;
    public static final int com_mixpanel_android_notification_title = 0x7f0900a5;
    /**
     * Names with numeric suffixes, such as constraintLayout2, are used exactly as spelled. The
     * digits are part of the identifier and say nothing about the value, which here is 0x7f0900a6.
     */
    public static final int constraintLayout2 = 0x7f0900a6;
    public static final int constraintLayoutBiometrics = 0x7f0900a7;
    public static final int constraintLayoutEye = 0x7f0900a8;
    public static final int constraintLayoutFace = 0x7f0900a9;
    public static final int constraintLayoutFinger = 0x7f0900aa;
    public static final int constraintLayoutVoice = 0x7f0900ab;
    public static final int container = 0x7f0900ac;
    public static final int content = 0x7f0900ad;
    public static final int contentPanel = 0x7f0900b0;
    public static final int coordinator = 0x7f0900b3;
    public static final int cross_image = 0x7f0900b5;
    public static final int custom = 0x7f0900b6;
    public static final int customPanel = 0x7f0900b7;
    public static final int dark = 0x7f0900b8;
    public static final int decor_content_parent = 0x7f0900ba;
    public static final int default_activity_button = 0x7f0900bb;
    public static final int deny = 0x7f0900bd;
    public static final int design_bottom_sheet = 0x7f0900bf;
    public static final int design_menu_item_action_area = 0x7f0900c0;
    public static final int design_menu_item_action_area_stub = 0x7f0900c1;
    public static final int design_menu_item_text = 0x7f0900c2;
    public static final int design_navigation_view = 0x7f0900c3;
    public static final int dialog_button = 0x7f0900c4;
    /**
     * An ID is unique within this class, but the same ID can be given to views in several layouts.
     * findViewById only searches the hierarchy it is called on, so one constant can name a button
     * in each of several dialog layouts without clashing, as long as each hierarchy holds at most
     * one view with it.
     */
    public static final int dlg_frag_auth_fail_close = 0x7f0900c8;
    public static final int dlg_frag_auth_fail_retry = 0x7f0900c9;
    public static final int dlg_frag_auth_success_close = 0x7f0900ca;
    public static final int edit_query = 0x7f0900cf;
    public static final int end = 0x7f0900d1;
    public static final int end_padder = 0x7f0900d2;
    /**
     * This is the longest unbroken run of values in the class. It covers 0x7f0900d3 through
     * 0x7f0900f4, across the enroll and enrolled names: 34 fields and 34 consecutive IDs.
     */
    public static final int enroll_biometric_icon = 0x7f0900d3;
    public static final int enroll_biometric_name = 0x7f0900d4;
    public static final int enroll_complete_done_button = 0x7f0900d5;
    public static final int enroll_description_text = 0x7f0900d6;
    public static final int enroll_fail_retry = 0x7f0900d7;
    public static final int enroll_header = 0x7f0900d8;
    public static final int enroll_incomplete_ok_button = 0x7f0900d9;
    public static final int enroll_management_details = 0x7f0900da;
    public static final int enroll_management_eye_button = 0x7f0900db;
    public static final int enroll_management_eye_deactivate_button = 0x7f0900dc;
    public static final int enroll_management_eye_enroll_button = 0x7f0900dd;
    public static final int enroll_management_face_button = 0x7f0900de;
    public static final int enroll_management_face_deactivate_button = 0x7f0900df;
    public static final int enroll_management_face_enroll_button = 0x7f0900e0;
    public static final int enroll_management_finger_button = 0x7f0900e1;
    public static final int enroll_management_finger_deactivate_button = 0x7f0900e2;
    public static final int enroll_management_finger_enroll_button = 0x7f0900e3;
    public static final int enroll_management_voice_button = 0x7f0900e4;
    public static final int enroll_management_voice_deactivate_button = 0x7f0900e5;
    public static final int enroll_management_voice_enroll_button = 0x7f0900e6;
    public static final int enroll_next_button = 0x7f0900e7;
    public static final int enroll_other = 0x7f0900e8;
    public static final int enroll_phrases = 0x7f0900e9;
    public static final int enroll_progress_bar = 0x7f0900ea;
    public static final int enroll_report_issue_button = 0x7f0900eb;
    public static final int enroll_skip_button = 0x7f0900ec;
    public static final int enroll_start_button = 0x7f0900ed;
    public static final int enroll_success_close = 0x7f0900ee;
    public static final int enroll_success_description = 0x7f0900ef;
    public static final int enrolled_eye = 0x7f0900f0;
    public static final int enrolled_face = 0x7f0900f1;
    public static final int enrolled_finger = 0x7f0900f2;
    public static final int enrolled_modalities_panel = 0x7f0900f3;
    public static final int enrolled_voice = 0x7f0900f4;
    public static final int expand_activities_button = 0x7f0900fa;
    public static final int expanded_menu = 0x7f0900fb;
    public static final int external_authenticator_btn = 0x7f0900fe;
    public static final int eye_button_tick = 0x7f0900ff;
    public static final int eye_image = 0x7f090100;
    public static final int face_button_tick = 0x7f090101;
    public static final int face_button_tip1_next = 0x7f090102;
    public static final int face_button_tip1_skip = 0x7f090103;
    public static final int face_challenge_frame = 0x7f090104;
    public static final int face_enroll_tips_close = 0x7f090105;
    public static final int face_frame = 0x7f090106;
    public static final int face_image = 0x7f090107;
    public static final int face_tip1_title = 0x7f090108;
    public static final int face_tip2_back = 0x7f090109;
    public static final int face_tip2_button_start = 0x7f09010a;
    public static final int face_tip2_subtitle = 0x7f09010b;
    public static final int face_tip2_title = 0x7f09010c;
    public static final int face_tips1_subtitle = 0x7f09010d;
    public static final int feedback_error_icon = 0x7f09010e;
    public static final int feedback_error_msg = 0x7f09010f;
    public static final int feedback_top_bar = 0x7f09012f;
    public static final int fill = 0x7f090130;
    public static final int filled = 0x7f090133;
    public static final int finger_button_tick = 0x7f090134;
    public static final int finger_fail_icon = 0x7f090135;
    public static final int finger_fail_message = 0x7f090136;
    public static final int finger_image = 0x7f090137;
    public static final int finger_progress = 0x7f090138;
    public static final int finger_result_overlay = 0x7f090139;
    public static final int finger_success_icon = 0x7f09013a;
    public static final int fixed = 0x7f09013b;
    public static final int forever = 0x7f09013c;
    public static final int fragment = 0x7f09013d;
    public static final int fragment_container = 0x7f09013e;
    public static final int fragment_container_view_tag = 0x7f09013f;
    public static final int fragment_placeholder = 0x7f090140;
    public static final int ghost_view = 0x7f090141;
    public static final int gone = 0x7f090142;
    public static final int group_divider = 0x7f090144;
    public static final int home = 0x7f090148;
    public static final int ic_finger = 0x7f09014a;
    public static final int icon = 0x7f09014b;
    public static final int icon_group = 0x7f09014c;
    public static final int icon_only = 0x7f09014d;
    public static final int icon_parent = 0x7f09014e;
    public static final int icon_space = 0x7f09014f;
    public static final int image = 0x7f090151;
    /**
     * String sorting puts imageView10 at 0x7f090153 ahead of imageView2 at 0x7f090156, with
     * imageView16 and imageView17 in between. A larger suffix therefore does not mean a larger
     * value.
     */
    public static final int imageView10 = 0x7f090153;
    public static final int imageView16 = 0x7f090154;
    public static final int imageView17 = 0x7f090155;
    public static final int imageView2 = 0x7f090156;
    public static final int imageView3 = 0x7f090157;
    public static final int imageView4 = 0x7f090158;
    public static final int imageView8 = 0x7f090159;
    public static final int info = 0x7f09015a;
    public static final int instructions = 0x7f09015c;
    public static final int invisible = 0x7f09015d;
    public static final int italic = 0x7f09015f;
    public static final int item_touch_helper_previous_elevation = 0x7f090160;
    public static final int labeled = 0x7f090161;
    public static final int largeLabel = 0x7f090163;
    public static final int left = 0x7f090164;
    public static final int light = 0x7f090165;
    public static final int light_icon = 0x7f090166;
    public static final int light_indicator_icon = 0x7f090167;
    public static final int light_indicator_pb = 0x7f090168;
    public static final int light_status_icon = 0x7f090169;
    public static final int line1 = 0x7f09016a;
    public static final int line3 = 0x7f09016b;
    public static final int link_approve_image = 0x7f09016c;
    public static final int link_auth_app_logo = 0x7f09016d;
    public static final int link_authentication_address_row = 0x7f09016e;
    public static final int link_authentication_current_address = 0x7f09016f;
    public static final int link_authentication_current_date_time = 0x7f090170;
    public static final int link_authentication_profile_name = 0x7f090171;
    public static final int link_authentication_profile_row = 0x7f090172;
    public static final int link_authentication_time_row = 0x7f090173;
    public static final int listMode = 0x7f090175;
    public static final int list_item = 0x7f090176;
    public static final int main_content = 0x7f09017a;
    public static final int masked = 0x7f09017c;
    public static final int media_actions = 0x7f09017d;
    public static final int message = 0x7f09017e;
    public static final int mini = 0x7f090181;
    public static final int modality_list_icon = 0x7f090186;
    public static final int modality_list_text = 0x7f090187;
    public static final int mtrl_child_content_container = 0x7f090188;
    public static final int mtrl_internal_children_alpha_tag = 0x7f090189;
    public static final int multiply = 0x7f09018a;
    public static final int navigation_header_container = 0x7f090198;
    public static final int noise_icon = 0x7f09019b;
    public static final int noise_indicator_icon = 0x7f09019c;
    public static final int noise_indicator_pb = 0x7f09019d;
    public static final int noise_status_icon = 0x7f09019e;
    public static final int none = 0x7f09019f;
    public static final int normal = 0x7f0901a0;
    public static final int notification_background = 0x7f0901a1;
    public static final int notification_main_column = 0x7f0901a2;
    public static final int notification_main_column_container = 0x7f0901a3;
    public static final int off = 0x7f0901a4;
    public static final int on = 0x7f0901a5;
    public static final int outline = 0x7f0901a6;
    public static final int overlay = 0x7f0901a7;
    public static final int packed = 0x7f0901a8;
    public static final int parallax = 0x7f0901a9;
    public static final int parent = 0x7f0901aa;
    public static final int parentPanel = 0x7f0901ab;
    public static final int parent_matrix = 0x7f0901ac;
    public static final int percent = 0x7f0901b0;
    /**
     * Three numbered icon IDs take the consecutive values 0x7f0901b1 to 0x7f0901b3, and their
     * parent comes next at 0x7f0901b4. As with every field here, each one should be referenced by
     * name, since nothing in this class ties a name's digits to its value.
     */
    public static final int phrase_icon1 = 0x7f0901b1;
    public static final int phrase_icon2 = 0x7f0901b2;
    public static final int phrase_icon3 = 0x7f0901b3;
    public static final int phrase_icon_parent = 0x7f0901b4;
    public static final int pin = 0x7f0901b5;
    public static final int processing_overlay = 0x7f0901b7;
    public static final int profile_eye_enroll_button = 0x7f0901bb;
    public static final int profile_eye_enroll_txt = 0x7f0901bc;
    public static final int profile_face_enroll_button = 0x7f0901bd;
    public static final int profile_face_enroll_txt = 0x7f0901be;
    public static final int profile_finger_enroll_button = 0x7f0901bf;
    public static final int profile_finger_enroll_txt = 0x7f0901c0;
    public static final int profile_voice_enroll_button = 0x7f0901ca;
    public static final int profile_voice_enroll_txt = 0x7f0901cb;
    public static final int progress_circular = 0x7f0901cd;
    public static final int progress_horizontal = 0x7f0901ce;
    public static final int prompt_container = 0x7f0901cf;
    public static final int prompt_lead = 0x7f0901d0;
    public static final int prompt_text = 0x7f0901d1;
    public static final int radio = 0x7f0901d7;
    public static final int ready_to_go_ok_button = 0x7f0901d8;
    public static final int ready_to_go_progress_bar = 0x7f0901d9;
    public static final int recognizer_fragment = 0x7f0901da;
    public static final int right = 0x7f0901f0;
    public static final int right_icon = 0x7f0901f1;
    public static final int right_side = 0x7f0901f2;
    public static final int roundedImageView = 0x7f0901f3;
    public static final int save_image_matrix = 0x7f0901f4;
    public static final int save_non_transition_alpha = 0x7f0901f5;
    public static final int save_scale_type = 0x7f0901f6;
    public static final int screen = 0x7f0901f7;
    public static final int scrollIndicatorDown = 0x7f0901fb;
    public static final int scrollIndicatorUp = 0x7f0901fc;
    public static final int scrollView = 0x7f0901fd;
    public static final int scrollable = 0x7f0901fe;
    public static final int sdk_enroll_description = 0x7f0901ff;
    public static final int sdk_enroll_fail_arc_view = 0x7f090200;
    public static final int search_badge = 0x7f090201;
    public static final int search_bar = 0x7f090202;
    public static final int search_button = 0x7f090203;
    public static final int search_close_btn = 0x7f090204;
    public static final int search_edit_frame = 0x7f090205;
    public static final int search_go_btn = 0x7f090206;
    public static final int search_mag_icon = 0x7f090207;
    public static final int search_plate = 0x7f090208;
    public static final int search_src_text = 0x7f090209;
    public static final int search_voice_btn = 0x7f09020a;
    public static final int secured_by = 0x7f09020b;
    public static final int select_dialog_listview = 0x7f09020c;
    public static final int selected = 0x7f09020d;
    public static final int sensory_face_bottom_text = 0x7f09020f;
    public static final int sensory_face_enroll_progress = 0x7f090210;
    public static final int sensory_face_fail_icon = 0x7f090211;
    public static final int sensory_face_fail_message = 0x7f090212;
    public static final int sensory_face_success_icon = 0x7f090213;
    public static final int sensory_name = 0x7f090214;
    public static final int sensory_voice_again = 0x7f090215;
    public static final int sensory_voice_bottom_instruction = 0x7f090216;
    public static final int sensory_voice_fail_icon = 0x7f090217;
    public static final int sensory_voice_fail_message = 0x7f090218;
    public static final int sensory_voice_progress_bar = 0x7f090219;
    public static final int sensory_voice_success_icon = 0x7f09021a;
    public static final int sensory_voice_success_image = 0x7f09021b;
    public static final int sensory_voice_success_overlay = 0x7f09021c;
    public static final int sensory_voice_top_instruction = 0x7f09021d;
    public static final int sensory_volume_animation = 0x7f09021e;
    public static final int shortcut = 0x7f090225;
    public static final int smallLabel = 0x7f09022a;
    public static final int snackbar_action = 0x7f09022b;
    public static final int snackbar_text = 0x7f09022c;
    public static final int spacer = 0x7f09022f;
    public static final int split_action_bar = 0x7f090231;
    public static final int spread = 0x7f090232;
    public static final int spread_inside = 0x7f090233;
    public static final int src_atop = 0x7f090234;
    public static final int src_in = 0x7f090235;
    public static final int src_over = 0x7f090236;
    public static final int standard = 0x7f090237;
    public static final int star = 0x7f090238;
    public static final int start = 0x7f090239;
    public static final int start_btn = 0x7f09023a;
    public static final int status_bar_latest_event_content = 0x7f09023b;
    public static final int stretch = 0x7f09023c;
    public static final int submenuarrow = 0x7f09023d;
    public static final int submit_area = 0x7f09023e;
    public static final int success_fail_overlay = 0x7f090240;
    public static final int tabMode = 0x7f090242;
    /**
     * View.setTag(int key, Object) throws IllegalArgumentException when the key is not an
     * application resource ID. Every value here starts with 0x7f (for example 0x7f090243), so any
     * of these fields passes that check. Keying tags by distinct resource IDs also keeps tags set
     * under different keys on one view from overwriting each other.
     */
    public static final int tag_accessibility_actions = 0x7f090243;
    public static final int tag_accessibility_clickable_spans = 0x7f090244;
    public static final int tag_accessibility_heading = 0x7f090245;
    public static final int tag_accessibility_pane_title = 0x7f090246;
    public static final int tag_screen_reader_focusable = 0x7f09024a;
    public static final int tag_transition_group = 0x7f09024c;
    public static final int tag_unhandled_key_event_manager = 0x7f09024d;
    public static final int tag_unhandled_key_listeners = 0x7f09024e;
    public static final int target_ico = 0x7f090250;
    public static final int test_delete = 0x7f090254;
    public static final int test_engine_start = 0x7f090255;
    public static final int test_engine_stop = 0x7f090256;
    public static final int test_get = 0x7f090257;
    public static final int test_get_record_buffer = 0x7f090258;
    public static final int test_is_reg = 0x7f090259;
    public static final int test_restore = 0x7f09025a;
    public static final int text = 0x7f09025b;
    public static final int text1_parent = 0x7f09025c;
    public static final int text2 = 0x7f09025d;
    public static final int text2_parent = 0x7f09025e;
    public static final int textSpacerNoButtons = 0x7f090260;
    public static final int textSpacerNoTitle = 0x7f090261;
    /**
     * The six textView fields take the unbroken values 0x7f090263 through 0x7f090268, even though
     * their suffixes run 10, 3, 4, 5, 7 and 8. Missing suffix numbers leave no gap in the values,
     * and textView10 has the lowest value of the six.
     */
    public static final int textView10 = 0x7f090263;
    public static final int textView3 = 0x7f090264;
    public static final int textView4 = 0x7f090265;
    public static final int textView5 = 0x7f090266;
    public static final int textView7 = 0x7f090267;
    public static final int textView8 = 0x7f090268;
    public static final int text_input_password_toggle = 0x7f090269;
    public static final int textinput_counter = 0x7f09026a;
    public static final int textinput_error = 0x7f09026b;
    public static final int textinput_helper_text = 0x7f09026c;
    public static final int time = 0x7f09026d;
    public static final int title = 0x7f09026e;
    public static final int titleDividerNoCustom = 0x7f09026f;
    public static final int title_icon = 0x7f090270;
    public static final int title_template = 0x7f090271;
    public static final int title_text = 0x7f090272;
    public static final int top = 0x7f090275;
    public static final int topPanel = 0x7f090277;
    public static final int touch_outside = 0x7f090278;
    public static final int transition_current_scene = 0x7f090279;
    public static final int transition_layout_save = 0x7f09027a;
    public static final int transition_position = 0x7f09027b;
    public static final int transition_scene_layoutid_cache = 0x7f09027c;
    public static final int transition_transform = 0x7f09027d;
    public static final int ui_enroll_heading = 0x7f09027e;
    public static final int ui_ready_to_go_heading = 0x7f09027f;
    public static final int unchecked = 0x7f090280;
    public static final int uniform = 0x7f090281;
    public static final int unlabeled = 0x7f090282;
    public static final int up = 0x7f090283;
    public static final int users = 0x7f090285;
    public static final int verification_message = 0x7f090286;
    public static final int verify_bioconnectid_button = 0x7f090287;
    /**
     * Each of the four verify kinds takes three consecutive values in the order button, image,
     * container; for example 0x7f090288, 0x7f090289 and 0x7f09028a. This is only how the values
     * fall in this listing, so code should name each constant rather than derive an image or
     * container ID by adding 1 or 2 to the button's ID.
     */
    public static final int verify_eye_button = 0x7f090288;
    public static final int verify_eye_button_image = 0x7f090289;
    public static final int verify_eye_button_image_container = 0x7f09028a;
    public static final int verify_face_button = 0x7f09028b;
    public static final int verify_face_button_image = 0x7f09028c;
    public static final int verify_face_button_image_container = 0x7f09028d;
    public static final int verify_finger_button = 0x7f09028e;
    public static final int verify_finger_button_image = 0x7f09028f;
    public static final int verify_finger_button_image_container = 0x7f090290;
    public static final int verify_voice_button = 0x7f090291;
    public static final int verify_voice_button_image = 0x7f090292;
    public static final int verify_voice_button_image_container = 0x7f090293;
    public static final int video = 0x7f090296;
    public static final int view_offset_helper = 0x7f090297;
    public static final int visible = 0x7f09029c;
    public static final int visible_removing_fragment_view_tag = 0x7f09029d;
    public static final int voice_button_tick = 0x7f09029e;
    public static final int voice_button_tip1_next = 0x7f09029f;
    public static final int voice_button_tip1_skip = 0x7f0902a0;
    public static final int voice_enroll_tips_close = 0x7f0902a1;
    public static final int voice_image = 0x7f0902a2;
    public static final int voice_tip1_subtitle = 0x7f0902a3;
    public static final int voice_tip1_title = 0x7f0902a4;
    public static final int voice_tip2_back = 0x7f0902a5;
    public static final int voice_tip2_button_start = 0x7f0902a6;
    public static final int voice_tip2_subtitle = 0x7f0902a7;
    public static final int voice_tip2_title = 0x7f0902a8;
    public static final int voice_tip2_video_overlay = 0x7f0902a9;
    public static final int vui_meter = 0x7f0902aa;
    public static final int webview = 0x7f0902ab;
    public static final int wellness_check = 0x7f0902ac;
    public static final int wellness_form_desc = 0x7f0902ad;
    public static final int wellness_form_header = 0x7f0902ae;
    public static final int wellness_logo = 0x7f0902af;
    public static final int wellness_questions_recycler_view = 0x7f0902b0;
    public static final int wellness_submit_btn = 0x7f0902b1;
    public static final int wellness_txt = 0x7f0902b2;
    public static final int wide = 0x7f0902b3;
    public static final int wrap = 0x7f0902b5;
    /**
     * This is the highest value in the class, 0x7f0902b6. Its entry index, 0x02b6, is 694 in
     * decimal, and the entry field in this ID layout is 16 bits wide, so an index can never exceed
     * 0xffff.
     */
    public static final int wrap_content = 0x7f0902b6;

    /**
     * Private and empty, so code outside this class cannot create an instance with new. Together
     * with final on the class, this leaves the static fields as the only members callers can use.
     */
    private R$id() {
    }
}
