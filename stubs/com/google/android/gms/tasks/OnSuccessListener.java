/*
 * Stand-in for Google Play services' Tasks API: a listener that a Task calls on the main looper.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
