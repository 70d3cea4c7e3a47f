/*
 * Holds the event names and integer result codes for this storage extension as public static
 * fields, read wherever an event or result is reported. The strings fall into activity lifecycle,
 * authentication and storage groups, and the integers form one ordered chain from -2 upward. No
 * field is final, so an assignment at runtime changes the value that every later reader sees.
 */
package nativeTestFirebaseStorage;

/**
 * Event names and integer result codes. Changing any value changes what is reported to the
 * receiving side.
 */
public class ExConsts {
    /**
     * One name per Activity lifecycle callback; each constant and its string differ only in the on
     * prefix and in case.
     */
    public static String ACTIVITY_STARTED       = "onActivityStarted";
    public static String ACTIVITY_RESTARTED     = "onActivityRestarted";
    public static String ACTIVITY_RESUMED       = "onActivityResumed";
    public static String ACTIVITY_PAUSED        = "onActivityPaused";
    public static String ACTIVITY_STOPPED       = "onActivityStopped";
    public static String ACTIVITY_DESTROYED     = "onActivityDestroyed";

    /**
     * Plain values rather than event names: a string label, and a flag that stays false unless
     * code assigns it.
     */
    public static String TAG = "FIREBASE_ANE_AUTH";
    public static boolean DEBUGGING = false;

    /**
     * Authentication event names; each is a single name with no separate success and failure twin.
     */
    public static String AUTH_STATE_CHANGED = "onAuthStateChanged";
    public static String PROFILE_UPDATE_RESULT = "onProfileUpdateResult";
    public static String EMAIL_UPDATE_RESULT = "onEmailUpdateResult";
    public static String PASSWORD_UPDATE_RESULT = "onPasswordUpdateResult";
    public static String SEND_PASSWORD_RESET_EMAIL_RESULT = "onSendPassResetEmailResult";
    public static String DELETE_USER_RESULT = "onDeleteUserResult";
    public static String REAUTHENTICATE_RESULT = "onReauthenticateResult";
    public static String LINK_WITH_RESULT = "onLinkWithResult";
    public static String UNLINK_RESULT = "onUnlinkResult";
    public static String CREATE_NEW_USER_RESULT = "onCreateNewUserResult";
    public static String SIGN_IN_RESULT = "onSignInResult";
    public static String GET_USER_TOKEN = "onGetUserToken";
    public static String RELOAD_USER_INFO = "onReloadUserInfo";

    /**
     * Storage event names, mostly in SUCCESS and FAILED pairs; the task group also has progress
     * and paused.
     */
    public static String GET_BYTES_SUCCESS = "onGetBytesSuccess";
    public static String GET_BYTES_FAILED = "onGetBytesFailed";
    public static String REFERENCE_DELETE_SUCCESS = "onReferenceDeleteSuccess";
    public static String REFERENCE_DELETE_FAILED = "onReferenceDeleteFailed";
    public static String TASK_SUCCESS = "onTaskSuccess";
    public static String TASK_PROGRESS = "onTaskProgress";
    public static String TASK_PAUSED = "onTaskPaused";
    public static String TASK_FAILED = "onTaskFailed";
    public static String METADATA_UPDATE_SUCCESS = "onMetadataUpdateSuccess";
    public static String METADATA_UPDATE_FAILED = "onMetadataUpdateFailed";
    public static String METADATA_GET_SUCCESS = "onMetadataGetSuccess";
    public static String METADATA_GET_FAILED = "onMetadataGetFailed";
    public static String GET_DOWNLOAD_URL_SUCCESS = "onGetDownloadUrlSuccess";
    public static String GET_DOWNLOAD_URL_FAILED = "onGetDownloadUrlFailed";

    /**
     * Failure and unknown are negative and success is 0. The auth codes count up from 1:
     * INVALID_USER is 2, RECENT_LOGIN_REQUIERD 3, USER_COLLISION 4, WEAK_PASSWORD 5. Inserting a
     * code into this chain shifts every later value.
     */
    public static int RESULT_FAILED                         = -2;
    public static int RESULT_UNKNOWN                        = -1;
    public static int RESULT_SUCCESS                        = 0;
    public static int RESULT_AUTH_INVALID_CREDENTIALS       = 1;
    /**
     * Each derived code must stay below the one it adds 1 to, because Java rejects a simple-name
     * forward reference in a static field initializer.
     */
    public static int RESULT_AUTH_INVALID_USER              = RESULT_AUTH_INVALID_CREDENTIALS + 1;
    public static int RESULT_AUTH_RECENT_LOGIN_REQUIERD     = RESULT_AUTH_INVALID_USER + 1;
    public static int RESULT_AUTH_USER_COLLISION            = RESULT_AUTH_RECENT_LOGIN_REQUIERD + 1;
    public static int RESULT_AUTH_WEAK_PASSWORD             = RESULT_AUTH_USER_COLLISION + 1;
}
