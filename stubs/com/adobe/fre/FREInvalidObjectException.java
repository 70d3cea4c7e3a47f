/*
 * Stand-in for the Adobe AIR runtime's Java API (FlashRuntimeExtensions), which the AIR SDK
 * supplies to a real extension: a checked exception of that API.
 */
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
    public FREInvalidObjectException(String message) {
        super(message);
    }
}
