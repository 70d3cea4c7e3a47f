/*
 * Stand-in for Firebase Storage: the common part of its upload and download tasks. A task moves
 * its bytes on the main looper, one chunk of 256 KiB at a time, progress listeners hearing of
 * each chunk, and ends with its snapshot as result. It can be paused (paused listeners hear of
 * it), resumed, and canceled, which fails it with ERROR_CANCELED.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<TSnapshot> extends Task<TSnapshot> {
    static final int CHUNK_SIZE = 256 * 1024;

    private enum State { IN_PROGRESS, PAUSED, ENDED }

    final StorageReference reference;
    long bytesTransferred;
    long totalByteCount = -1;
    private State state = State.IN_PROGRESS;
    private boolean stepScheduled;
    private final List<OnProgressListener<? super TSnapshot>> progressListeners = new ArrayList<>();
    private final List<OnPausedListener<? super TSnapshot>> pausedListeners = new ArrayList<>();

    StorageTask(StorageReference reference) {
        this.reference = reference;
        FirebaseStorage.tasks.add(this);
        scheduleStep();
    }

    /** Moves the next chunk; true when the last one is moved. */
    abstract boolean step() throws IOException, StorageException;

    public abstract TSnapshot getSnapshot();

    private void scheduleStep() {
        if (stepScheduled)
            return;
        stepScheduled = true;
        // Every chunk is moved on the main looper, between other posted work; Firebase moves the
        // bytes on background threads and only posts listener calls to the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            stepScheduled = false;
            if (state != State.IN_PROGRESS)
                return;
            try {
                boolean done = step();
                TSnapshot snapshot = getSnapshot();
                for (OnProgressListener<? super TSnapshot> listener : new ArrayList<>(progressListeners))
                    listener.onProgress(snapshot);
                if (done) {
                    state = State.ENDED;
                    setResult(snapshot);
                } else {
                    scheduleStep();
                }
            } catch (StorageException e) {
                fail(e);
            } catch (IOException e) {
                fail(new StorageException(StorageException.ERROR_UNKNOWN, e.toString()));
            }
        });
    }

    private void fail(StorageException e) {
        state = State.ENDED;
        setException(e);
    }

    /** The object's bytes for a download, read from the store at its first step. */
    private byte[] download;

    /** The length of the next chunk of a download. */
    int nextDownloadChunk() throws StorageException {
        if (download == null) {
            download = FirebaseStorage.find(reference).bytes;
            totalByteCount = download.length;
        }
        return (int) Math.min(CHUNK_SIZE, download.length - bytesTransferred);
    }

    byte[] downloadedBytes() {
        return download;
    }

    public boolean pause() {
        if (state != State.IN_PROGRESS)
            return false;
        state = State.PAUSED;
        final TSnapshot snapshot = getSnapshot();
        for (final OnPausedListener<? super TSnapshot> listener : pausedListeners) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (pausedListeners.contains(listener))
                    listener.onPaused(snapshot);
            });
        }
        return true;
    }

    public boolean resume() {
        if (state != State.PAUSED)
            return false;
        state = State.IN_PROGRESS;
        scheduleStep();
        return true;
    }

    public boolean cancel() {
        if (state == State.ENDED)
            return false;
        canceled = true;
        fail(new StorageException(StorageException.ERROR_CANCELED, "operation canceled"));
        return true;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    public boolean isInProgress() {
        return state == State.IN_PROGRESS;
    }

    public StorageTask<TSnapshot> addOnProgressListener(OnProgressListener<? super TSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public StorageTask<TSnapshot> removeOnProgressListener(OnProgressListener<? super TSnapshot> listener) {
        progressListeners.remove(listener);
        return this;
    }

    public StorageTask<TSnapshot> addOnPausedListener(OnPausedListener<? super TSnapshot> listener) {
        pausedListeners.add(listener);
        return this;
    }

    public StorageTask<TSnapshot> removeOnPausedListener(OnPausedListener<? super TSnapshot> listener) {
        pausedListeners.remove(listener);
        return this;
    }

    public StorageTask<TSnapshot> removeOnSuccessListener(OnSuccessListener<? super TSnapshot> listener) {
        successListeners.remove(listener);
        return this;
    }

    public StorageTask<TSnapshot> removeOnFailureListener(OnFailureListener listener) {
        failureListeners.remove(listener);
        return this;
    }

    /** What a task has moved so far, and its failure if it failed. */
    public static class SnapshotBase {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final Exception error;

        SnapshotBase(StorageTask<?> task) {
            bytesTransferred = task.bytesTransferred;
            totalByteCount = task.totalByteCount;
            error = task.getException();
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public Exception getError() {
            return error;
        }
    }
}
