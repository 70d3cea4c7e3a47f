/*
 * Stand-in for Firebase Remote Config: one parameter value and where it came from.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() {
        return value;
    }

    /** The static value reads as 0; any other value that is not a number throws. */
    public double asDouble() {
        return value.isEmpty() ? 0 : Double.parseDouble(value.trim());
    }

    /** "true" (any case) and "1" read as true, anything else as false. */
    public boolean asBoolean() {
        return value.trim().equalsIgnoreCase("true") || value.trim().equals("1");
    }

    public int getSource() {
        return source;
    }
}
