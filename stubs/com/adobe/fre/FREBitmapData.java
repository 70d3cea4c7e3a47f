/*
 * Stand-in for the Adobe AIR runtime's Java API: an ActionScript BitmapData, 4 bytes a pixel.
 * Its size and bits are only readable between acquire() and release().
 */
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {
    private final int width, height;
    private final byte[] bits;
    private boolean acquired;

    private FREBitmapData(int width, int height, Byte[] fillColor) {
        super(null);
        this.width = width;
        this.height = height;
        bits = new byte[width * height * 4];
        for (int i = 0; i < bits.length; i++)
            bits[i] = fillColor[i % 4];
    }

    public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor)
            throws FREASErrorException, FREWrongThreadException {
        checkThread();
        if (width <= 0 || height <= 0)
            throw new FREASErrorException("ArgumentError: invalid BitmapData size " + width + "x" + height);
        // transparent is never used here, unlike the AIR runtime, where false gives an opaque
        // BitmapData.
        return new FREBitmapData(width, height, fillColor);
    }

    public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
        checkThread();
        acquired = true;
    }

    public void release() throws FREInvalidObjectException, FREWrongThreadException {
        checkThread();
        acquired = false;
    }

    private void checkAcquired() {
        if (!acquired)
            throw new IllegalStateException("BitmapData is not acquired");
    }

    public int getWidth() throws FREInvalidObjectException, FREWrongThreadException {
        checkAcquired();
        return width;
    }

    public int getHeight() throws FREInvalidObjectException, FREWrongThreadException {
        checkAcquired();
        return height;
    }

    public ByteBuffer getBits() throws FREInvalidObjectException, FREWrongThreadException {
        checkAcquired();
        return ByteBuffer.wrap(bits);
    }
}
