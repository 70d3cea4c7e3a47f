/*
 * Stand-in for Firebase Storage: an upload. Each upload has a session URI from its start; the
 * session keeps the bytes received, so that putFile can continue it after a pause or cancel.
 * When all bytes are in, the object is stored with its metadata.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private static int sessions;

    private final StorageMetadata metadata;
    private final Uri uploadSessionUri;
    private final ByteArrayOutputStream received;
    private final Callable<InputStream> source;
    private InputStream input;
    private StorageMetadata stored;

    /** A new session when sessionUri is null, else a continued one. */
    UploadTask(StorageReference reference, StorageMetadata metadata, Uri sessionUri, long totalByteCount, Callable<InputStream> source) {
        super(reference);
        this.metadata = metadata;
        this.source = source;
        this.totalByteCount = totalByteCount;
        if (sessionUri == null) {
            sessionUri = Uri.parse(reference + "?uploadSession=" + (++sessions));
            FirebaseStorage.uploadSessions.put(sessionUri.toString(), new ByteArrayOutputStream());
        }
        uploadSessionUri = sessionUri;
        received = FirebaseStorage.uploadSessions.get(sessionUri.toString());
        if (received != null)
            bytesTransferred = received.size();
    }

    @Override
    boolean step() throws IOException, StorageException {
        if (received == null)
            throw new StorageException(StorageException.ERROR_UNKNOWN, "unknown upload session " + uploadSessionUri);
        if (input == null) {
            try {
                input = source.call();
            } catch (Exception e) {
                throw new IOException(e);
            }
            input.skipNBytes(received.size());
        }
        byte[] chunk = input.readNBytes(CHUNK_SIZE);
        received.write(chunk, 0, chunk.length);
        bytesTransferred = received.size();
        if (chunk.length == CHUNK_SIZE && bytesTransferred != totalByteCount)
            return false;
        input.close();
        FirebaseStorage.uploadSessions.remove(uploadSessionUri.toString());
        stored = FirebaseStorage.store(reference, received.toByteArray(), metadata);
        return true;
    }

    @Override
    public TaskSnapshot getSnapshot() {
        return new TaskSnapshot(this);
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        private final StorageMetadata metadata;
        private final Uri uploadSessionUri;

        TaskSnapshot(UploadTask task) {
            super(task);
            metadata = task.stored != null ? task.stored : task.metadata;
            uploadSessionUri = task.uploadSessionUri;
        }

        /** The given metadata until the object is stored, then the stored metadata. */
        public StorageMetadata getMetadata() {
            return metadata;
        }

        public Uri getDownloadUrl() {
            return metadata == null ? null : metadata.getDownloadUrl();
        }

        public Uri getUploadSessionUri() {
            return uploadSessionUri;
        }
    }
}
