/*
 * Stand-in for Firebase Storage: a location (bucket and path) in the store, and the operations
 * and tasks on the object there.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StorageReference {
    private final String bucket;
    /** The path without leading or trailing slashes, "" at the root. */
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty())
                continue;
            if (joined.length() > 0)
                joined.append('/');
            joined.append(segment);
        }
        return new StorageReference(bucket, joined.toString());
    }

    /** Null at the root. */
    public StorageReference getParent() {
        if (path.isEmpty())
            return null;
        return new StorageReference(bucket, path.substring(0, Math.max(0, path.lastIndexOf('/'))));
    }

    public StorageReference getRoot() {
        return new StorageReference(bucket, "");
    }

    public String getBucket() {
        return bucket;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return "/" + path;
    }

    /** "gs://bucket/path", the object's key in the store. */
    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }

    private interface Operation<T> {
        T run(FirebaseStorage.StoredObject object) throws StorageException;
    }

    /** Runs an operation on the object here at once; a missing object fails it. */
    private <T> Task<T> operate(Operation<T> operation) {
        // The task ends before this returns, though its listeners still run later on the main
        // looper; in Firebase it ends only after a server round trip.
        Task<T> task = new Task<>();
        try {
            task.setResult(operation.run(FirebaseStorage.find(this)));
        } catch (StorageException e) {
            task.setException(e);
        }
        return task;
    }

    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        return operate(object -> {
            if (object.bytes.length > maxDownloadSizeBytes)
                throw new StorageException(StorageException.ERROR_UNKNOWN, "the object's " + object.bytes.length
                        + " bytes exceed the maximum of " + maxDownloadSizeBytes);
            return object.bytes.clone();
        });
    }

    public Task<Void> delete() {
        return operate(object -> {
            FirebaseStorage.objects.remove(toString());
            return null;
        });
    }

    public Task<Uri> getDownloadUrl() {
        return operate(object -> object.metadata.getDownloadUrl());
    }

    public Task<StorageMetadata> getMetadata() {
        return operate(object -> object.metadata);
    }

    /** Merges the fields that are set, custom metadata included. */
    public Task<StorageMetadata> updateMetadata(final StorageMetadata metadata) {
        return operate(object -> object.metadata = object.metadata.update(metadata));
    }

    public UploadTask putBytes(byte[] bytes) {
        return putBytes(bytes, null);
    }

    public UploadTask putBytes(final byte[] bytes, StorageMetadata metadata) {
        return new UploadTask(this, metadata, null, bytes.length, () -> new ByteArrayInputStream(bytes));
    }

    public UploadTask putFile(Uri uri) {
        return putFile(uri, null, null);
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        return putFile(uri, metadata, null);
    }

    /** With an existingUploadUri, continues that upload session from the bytes it received. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata, Uri existingUploadUri) {
        final File file = new File(uri.getPath());
        return new UploadTask(this, metadata, existingUploadUri, file.length(), () -> new FileInputStream(file));
    }

    public UploadTask putStream(InputStream stream) {
        return putStream(stream, null);
    }

    /** The upload leaves the stream open; its owner closes it. */
    public UploadTask putStream(final InputStream stream, StorageMetadata metadata) {
        return new UploadTask(this, metadata, null, -1, () -> new FilterInputStream(stream) {
            @Override
            public void close() {
            }
        });
    }

    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(this, destinationFile);
    }

    public StreamDownloadTask getStream(StreamDownloadTask.StreamProcessor processor) {
        return new StreamDownloadTask(this, processor);
    }

    public List<UploadTask> getActiveUploadTasks() {
        return activeTasks(UploadTask.class);
    }

    public List<FileDownloadTask> getActiveDownloadTasks() {
        return activeTasks(FileDownloadTask.class);
    }

    private <T extends StorageTask<?>> List<T> activeTasks(Class<T> type) {
        List<T> active = new ArrayList<>();
        for (Iterator<StorageTask<?>> tasks = FirebaseStorage.tasks.iterator(); tasks.hasNext(); ) {
            StorageTask<?> task = tasks.next();
            if (task.isComplete())
                tasks.remove();
            else if (type.isInstance(task) && task.reference.toString().equals(toString()))
                active.add(type.cast(task));
        }
        return active;
    }
}
