/*
 * Stand-in for the Adobe AIR runtime's Java API: an ActionScript Array of a fixed length.
 */
package com.adobe.fre;

public class FREArray extends FREObject {
    private final FREObject[] elements;

    private FREArray(int length) {
        super(null);
        elements = new FREObject[length];
    }

    public static FREArray newArray(int numElements) throws FREASErrorException, FREWrongThreadException {
        checkThread();
        if (numElements < 0)
            throw new FREASErrorException("RangeError: array length " + numElements);
        return new FREArray(numElements);
    }

    public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
        checkThread();
        return elements.length;
    }

    public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
        checkThread();
        if (index < 0 || index >= elements.length)
            throw new FREInvalidObjectException("no element at " + index);
        return elements[(int) index];
    }

    public void setObjectAt(long index, FREObject value) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException {
        checkThread();
        if (index < 0 || index >= elements.length)
            throw new FREInvalidObjectException("no element at " + index);
        elements[(int) index] = value;
    }
}
