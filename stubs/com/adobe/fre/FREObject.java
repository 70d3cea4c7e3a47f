/*
 * Stand-in for the Adobe AIR runtime's Java API: one ActionScript value (String, int, Number or
 * Boolean). Like the runtime, it may only be used on the thread that the runtime calls the
 * extension on, the main thread.
 */
package com.adobe.fre;

import android.os.Looper;

public class FREObject {
    private final Object value;

    FREObject(Object value) {
        this.value = value;
    }

    static void checkThread() throws FREWrongThreadException {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new FREWrongThreadException("FRE objects are only usable on the runtime's thread");
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        checkThread();
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        checkThread();
        return new FREObject(value);
    }

    public static FREObject newObject(double value) throws FREWrongThreadException {
        checkThread();
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        checkThread();
        return new FREObject(value);
    }

    private Object get(Class<?> type) throws FRETypeMismatchException, FREWrongThreadException {
        checkThread();
        if (!type.isInstance(value))
            throw new FRETypeMismatchException("not a " + type.getSimpleName() + ": " + value);
        return value;
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (String) get(String.class);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return ((Number) get(Number.class)).intValue();
    }

    public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return ((Number) get(Number.class)).doubleValue();
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (Boolean) get(Boolean.class);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
