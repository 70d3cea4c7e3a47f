/*
 * Stand-in for the Adobe AIR runtime's Java API: the class that the runtime loads for an
 * extension, initializes, and asks for a context.
 */
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String type);

    void dispose();
}
