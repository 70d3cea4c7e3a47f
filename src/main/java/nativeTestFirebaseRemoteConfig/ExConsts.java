package nativeTestFirebaseRemoteConfig;

/**
 * Event names sent to ActionScript. Changing a value changes what is reported to the receiving
 * side.
 */
public class ExConsts {
    public static String FETCH_RESULT = "onFetchResult";
}
