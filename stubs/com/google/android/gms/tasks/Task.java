/*
 * Stand-in for Google Play services' Tasks API: the outcome of an operation that ends later.
 * Whoever runs the operation ends the task once with setResult or setException. Listeners run on
 * the main looper, also those added after the task ended; a listener removed before its turn is
 * not called.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class Task<TResult> {
    protected final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    protected final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnCompleteListener<TResult>> completeListeners = new ArrayList<>();
    private boolean complete;
    protected boolean canceled;
    private TResult result;
    private Exception exception;

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return add(successListeners, listener);
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return add(failureListeners, listener);
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return add(completeListeners, listener);
    }

    private <L> Task<TResult> add(List<L> listeners, L listener) {
        listeners.add(listener);
        if (complete)
            notify(listener);
        return this;
    }

    private void notify(Object listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (exception == null && successListeners.contains(listener))
                ((OnSuccessListener<? super TResult>) listener).onSuccess(result);
            if (exception != null && failureListeners.contains(listener))
                ((OnFailureListener) listener).onFailure(exception);
            if (completeListeners.contains(listener))
                ((OnCompleteListener<TResult>) listener).onComplete(this);
        });
    }

    /**
     * Returns false on a task that has already ended, like trySetResult on the Play services
     * TaskCompletionSource; there a Task is ended only through that source, and its setResult
     * throws on a second end.
     */
    public boolean setResult(TResult result) {
        if (complete)
            return false;
        this.result = result;
        return end();
    }

    public boolean setException(Exception exception) {
        if (complete)
            return false;
        this.exception = exception;
        return end();
    }

    private boolean end() {
        complete = true;
        List<Object> listeners = new ArrayList<>(successListeners);
        listeners.addAll(failureListeners);
        listeners.addAll(completeListeners);
        for (Object listener : listeners)
            notify(listener);
        return true;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Exception getException() {
        return exception;
    }
}
