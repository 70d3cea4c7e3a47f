/*
 * Stand-in for Firebase Storage: a listener that a storage task calls on the main looper.
 */
package com.google.firebase.storage;

public interface OnPausedListener<TSnapshot> {
    void onPaused(TSnapshot snapshot);
}
