/*
 * Stand-in for the Adobe AIR runtime's Java API: a native function that ActionScript calls
 * through its context.
 */
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
