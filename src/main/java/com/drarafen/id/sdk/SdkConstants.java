/*
 * Holds the SDK's shared constants: activity request and result codes, string keys, modality
 * names, verification request types, category names and analytics event names. Nothing here is
 * computed; other classes compare against or look up by these values, so changing one changes
 * behaviour wherever it is matched. Several names share a value, so any of the names that share it
 * matches the same input.
 */
package com.drarafen.id.sdk;

import androidx.annotation.Keep;

@Keep
public class SdkConstants {
    /**
     * The value is a key name, not a license.
     */
    public static final String ZALDEDOR_LICENCE_KEY = "zaldedor_license_key";

    public static final int SDK_FINGER_AUTH_REQ = 1003;
    public static final int SDK_VOICE_AUTH_REQ = 1001;
    public static final int SDK_FACE_AUTH_REQ = 1004;
    /**
     * Declared as a boxed Integer, unlike the int codes here, so it unboxes when assigned to an
     * int.
     */
    public static final Integer DEFAULT_TRUST_SCORE_THRESHOLD = 60;
    public static final String SDK_TERMS_CONDITION_ACCEPT_STATUS = "terms_condition_accept_status";

    /**
     * Same string as SDK_AUTH_REQ_TYPE below, so both names read the same key.
     */
    public static final String TYPE_KEY = "type";
    public static final String RESPONSE = "response";
    public static final String MESSAGE = "message";
    public static final String ACTIVATE_ERRORS = "errors";
    public static final String ACTIVATE_ERRORS_DETAILS_CODE = "code";
    public static final String ACTIVATE_ERRORS_DETAILS = "details";
    public static final String DUMMY_URL = "https://localhost.com";
    public static final String SDK_SHOW_RESULT = "show_result";

    /**
     * FINGER, VOICE and FACE are the same strings as SDK_FINGER, SDK_VOICE and SDK_FACE, so string
     * comparisons treat each pair as one modality.
     */
    public static final String FINGER = "fingerprint";
    public static final String VOICE = "voice";
    public static final String FACE = "face";
    public static final String SUBSET = "subset";
    public static final String FACTOR = "factor";
    public static final String SDK_FINGER = "fingerprint";
    public static final String SDK_VOICE = "voice";
    public static final String SDK_FACE = "face";

    /*
     * Modality activity result requests
     */
    public static final int REQ_TYPE_ADMIN=1;
    /**
     * BioSdk.declineVerification parses a verification's request type to an int and skips
     * dismissal when it equals REQ_TYPE_TEST; the four request types must stay distinct for that
     * test.
     */
    public static final int REQ_TYPE_TEST=2;
    public static final int REQ_TYPE_MC=3;
    public static final int REQ_TYPE_NORMAL=0;
    /**
     * Negative sentinel, outside the range of the positive result codes below.
     */
    public static final int INVALID_RESULT_CODE = -999;
    public static final int RESULT_FACE_AUTH_FAIL = 20004;
    public static final int RESULT_VOICE_AUTH_FAIL = 20010;
    public static final int RESULT_FINGER_AUTH_FAIL = 20007;
    public static final int RESULT_VOICE_ENROLL_FAIL = 20012;
    public static final int RESULT_FINGER_ENROLL_FAIL = 20009;
    public static final int RESULT_FACE_ENROLL_FAIL = 20006;

    /**
     * Real match scores fall between these bounds, and INVALID_MATCH_SCORE at -9.0 sits below the
     * minimum, so it cannot be taken for a real score.
     */
    public final static double MAX_MATCH_SCORE_VAL = 1.0d;
    public final static double MIN_MATCH_SCORE_VAL = 0.0d;
    public static final double INVALID_MATCH_SCORE = -9.0D;

    public static final int SDK_FINGER_ENROLL_REQ = 9007;
    public static final int SDK_FACE_ENROLL_REQ = 1008;
    public static final int SDK_VERIFICATION_REQ = 1011;
    public static final int VERIFICATION_FAIL = 7011;
    /**
     * FACE_AUTH_REQ, VOICE_AUTH_REQ and FINGER_AUTH_REQ reuse 1004, 1001 and 1003 from the
     * SDK_*_AUTH_REQ constants above, so a result carrying either name's code matches both.
     */
    public static final int FACE_AUTH_REQ = 1004;
    public static final int VOICE_AUTH_REQ = 1001;
    public static final int FINGER_AUTH_REQ = 1003;
    public static final int SDK_VOICE_ENROLL_REQ = 1005;
    public static final int SDK_VERIFICATION_DEFAULT_MODALITY_REQ = 1015;

    public static final String SDK_MATCH_SCORE_KEY = "match_score";
    public static final String SDK_SENSORY_FACE = "faceSensoryTS";
    public static final String SENSORY_FACE_DIR = "face_enroll";
    public static final String SDK_SENSORY_VOICE = "voiceSensoryTSSV";
    public static final String SDK_AUTHENTICATION_QUALITY = "authentication_quality";
    public static final String SDK_FINGERPRINT = "fingerDevice";
    public static final String SDK_ZALDEDOR = "zaldeDor";

    /*
     * Sdk verification dialog fragment
     */
    public static final String SDK_AUTH_SUCCESS_DLG_FRAG="bc_auth_success_dialog_fragment";
    public static final String SDK_AUTH_FAIL_DLG_FRAG="bc_auth_fail_dialog_fragment";
    public static final String SDK_TRUST_SCORE_FETCH_COMPLETE="sdk_trust_score_fetch_complete";
    public static final String SDK_AUTH_REQ_DECLINED="declined";
    /**
     * Same value as SDK_AUTH_REQ_DECLINED; BioSdk.declineVerification sends this as the challenge
     * response.
     */
    public static final String CHALLENGE_DECLINED="declined";
    public static final String SDK_AUTH_REQ_SUCCESS="success";
    public static final String SDK_AUTH_REQ_FAILURE="failure";
    public static final String SDK_MODALITY_ENROLL_FAIL="sdk_modality_enroll_fail";

    /*
     * Auth request fields
     */
    public static final String SDK_AUTH_REQ_TYPE_VERIFICATION="verification";
    public static final String SDK_AUTH_REQ_TYPE_PUSH="push_verification";
    public static final String SDK_AUTH_REQ_TYPE = "type";
    public static final String SDK_AUTH_REQ_UUID = "verification_uuid";
    public static final String SDK_AUTH_REQ_SECRET = "secret";
    public static final String SDK_AUTH_REQ_ICON = "icon";


    /*
     * Modality auth related information
     */
    public static final String TRUST_SCORE_THRESHOLD = "trust_score_threshold";
    public static final String FAIL_ATTEMPT_THRESHOLD = "falil_attempt_threshold";

    /*
     * Enroll related keys
     */
    public static final String ENROLL = "enroll";
    public static final String IS_ENROLL_KEY = "is_enrollment";
    public static final String VERIFY_BUTTON_POS_X_KEY = "verify_button_pos_x_key";
    public static final String VERIFY_BUTTON_POS_Y_KEY = "verify_button_pos_y_key";
    public static final String EXTRA_DATA_KEY = "extra_data_key";

    /*
     * Activation key error codes
     */
    public static final int ACTIVATION_KEY_INVALID = 5105;
    public static final int ACTIVATION_KEY_EXPIRED = 5106;
    public static final int ACTIVATION_KEY_USED = 5107;
    public static final int ACTIVATION_KEY_SUSPENDED = 5108;

    public static final String MODALITY_AVAILABILITY_CHANGE_EVENT = "MODALITY_AVAILABILITY_CHANGE_EVENT";

    public static final int BACK_PRESSED = 8015;

    public static final String CATEGORY_MANDATORY_FACE="mandatory_face";
    public static final String CATEGORY_NO_BIO="no_bio";
    public static final String CATEGORY_MULTIPLE_BIO = "multiple_bio";
    public static final String CATEGORY_OPTIONAL_FACE="optional_bio";
    public static final String ONLINE_KEY="online_key";
    public static final String ENROLL_COUNT_KEY="enroll_count_key";
    public static final String ERROR_CODE_KEY = "error_code_key";
    public static final String ERROR_MESSAGE_KEY="error_message_key";
    public static final String ENTITYKEY_KEY="entity_key";

    //ANALYTICS EVENT NAME
    public static final String BCID_ENROLL_COUNT_EVENT = "bcid_enroll_count_event";
    public static final String BCID_ENROLL_SETUP_BACK_EVENT = "bcid_enroll_setup_back_event";
    public static final String BCID_ENROLL_MANAGEMENT_BACK_EVENT = "bcid_enroll_management_back_event";
    public static final String BCID_AUTH_SUCCESS_EVENT = "bcid_auth_success_event";
    public static final String BCID_AUTH_BACK_EVENT = "bcid_auth_back_event";
    public static final String BCID_AUTH_FAIL_EVENT = "bcid_auth_fail_event";
    public static final String AUTH_REQ_TYPE_PUSH_WHILE_BACKGROUNDED="push_while_backgrounded";
    public static final String AUTHENTICATOR_ERROR_EVENT = "bcid_authenticator_error";
}
