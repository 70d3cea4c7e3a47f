/*
 * Stand-in for Firebase Storage. Its server is an in-memory store of objects (bytes and
 * metadata) by bucket and path, kept for the life of the process. The default bucket's name is
 * the system property firebase.storage.bucket.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseStorage {
    static final String DEFAULT_BUCKET = "default-bucket";

    /** A stored object: its bytes and metadata. */
    static class StoredObject {
        final byte[] bytes;
        StorageMetadata metadata;

        StoredObject(byte[] bytes, StorageMetadata metadata) {
            this.bytes = bytes;
            this.metadata = metadata;
        }
    }

    /** The store, by "gs://bucket/path". */
    static final Map<String, StoredObject> objects = new HashMap<>();
    /** The bytes received by each upload session that has not ended, by session URI. */
    static final Map<String, ByteArrayOutputStream> uploadSessions = new HashMap<>();
    /** Tasks that were started and, when last looked at, had not ended. */
    static final List<StorageTask<?>> tasks = new ArrayList<>();
    private static long generation;
    private static FirebaseStorage instance;

    private long maxDownloadRetryTimeMillis = 600000;
    private long maxOperationRetryTimeMillis = 120000;
    private long maxUploadRetryTimeMillis = 600000;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null)
            instance = new FirebaseStorage();
        return instance;
    }

    public long getMaxDownloadRetryTimeMillis() {
        return maxDownloadRetryTimeMillis;
    }

    public void setMaxDownloadRetryTimeMillis(long millis) {
        maxDownloadRetryTimeMillis = millis;
    }

    public long getMaxOperationRetryTimeMillis() {
        return maxOperationRetryTimeMillis;
    }

    public void setMaxOperationRetryTimeMillis(long millis) {
        maxOperationRetryTimeMillis = millis;
    }

    public long getMaxUploadRetryTimeMillis() {
        return maxUploadRetryTimeMillis;
    }

    public void setMaxUploadRetryTimeMillis(long millis) {
        maxUploadRetryTimeMillis = millis;
    }

    public StorageReference getReference() {
        return new StorageReference(System.getProperty("firebase.storage.bucket", DEFAULT_BUCKET), "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    /** Takes "gs://bucket/path"; the reference keeps the URL's bucket. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null || uri.getAuthority().isEmpty())
            throw new IllegalArgumentException("not a gs://bucket/path URL: " + url);
        return new StorageReference(uri.getAuthority(), "").child(uri.getPath() == null ? "" : uri.getPath());
    }

    static StoredObject find(StorageReference reference) throws StorageException {
        StoredObject object = objects.get(reference.toString());
        if (object == null)
            throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "no object at " + reference);
        return object;
    }

    /** Stores the bytes under the reference with the given metadata fields and computed ones. */
    static StorageMetadata store(StorageReference reference, byte[] bytes, StorageMetadata given) {
        StorageMetadata metadata = given == null ? new StorageMetadata.Builder().build() : given.copy();
        metadata.bucket = reference.getBucket();
        metadata.name = reference.getName();
        metadata.path = reference.getPath();
        metadata.sizeBytes = bytes.length;
        try {
            metadata.md5Hash = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        metadata.generation = String.valueOf(++generation);
        metadata.metadataGeneration = "1";
        metadata.creationTimeMillis = metadata.updatedTimeMillis = System.currentTimeMillis();
        metadata.downloadUrl = Uri.parse(reference.toString());
        objects.put(reference.toString(), new StoredObject(bytes, metadata));
        return metadata;
    }
}
