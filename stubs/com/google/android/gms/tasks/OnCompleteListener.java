/*
 * Stand-in for Google Play services' Tasks API: a listener that a Task calls on the main looper.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
