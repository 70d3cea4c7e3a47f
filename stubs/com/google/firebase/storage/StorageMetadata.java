/*
 * Stand-in for Firebase Storage: an object's metadata. A Builder sets the fields that a caller
 * may set; the store computes the rest.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageMetadata implements Cloneable {
    String cacheControl, contentDisposition, contentEncoding, contentLanguage, contentType;
    private Map<String, String> customMetadata = new LinkedHashMap<>();
    String bucket, name, path, md5Hash, generation, metadataGeneration;
    long sizeBytes, creationTimeMillis, updatedTimeMillis;
    Uri downloadUrl;

    StorageMetadata copy() {
        try {
            StorageMetadata copy = (StorageMetadata) clone();
            copy.customMetadata = new LinkedHashMap<>(customMetadata);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy with the fields that changes sets, a new metadata generation and updated time. */
    StorageMetadata update(StorageMetadata changes) {
        StorageMetadata updated = copy();
        if (changes.cacheControl != null)
            updated.cacheControl = changes.cacheControl;
        if (changes.contentDisposition != null)
            updated.contentDisposition = changes.contentDisposition;
        if (changes.contentEncoding != null)
            updated.contentEncoding = changes.contentEncoding;
        if (changes.contentLanguage != null)
            updated.contentLanguage = changes.contentLanguage;
        if (changes.contentType != null)
            updated.contentType = changes.contentType;
        updated.customMetadata.putAll(changes.customMetadata);
        updated.metadataGeneration = String.valueOf(Long.parseLong(metadataGeneration) + 1);
        updated.updatedTimeMillis = System.currentTimeMillis();
        return updated;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public String getContentType() {
        return contentType;
    }

    public Set<String> getCustomMetadataKeys() {
        return customMetadata.keySet();
    }

    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    public String getBucket() {
        return bucket;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public String getGeneration() {
        return generation;
    }

    public String getMetadataGeneration() {
        return metadataGeneration;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }

    public Uri getDownloadUrl() {
        return downloadUrl;
    }

    /** Null until the object is stored. */
    public List<Uri> getDownloadUrls() {
        return downloadUrl == null ? null : Collections.singletonList(downloadUrl);
    }

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setCacheControl(String value) {
            metadata.cacheControl = value;
            return this;
        }

        public Builder setContentDisposition(String value) {
            metadata.contentDisposition = value;
            return this;
        }

        public Builder setContentEncoding(String value) {
            metadata.contentEncoding = value;
            return this;
        }

        public Builder setContentLanguage(String value) {
            metadata.contentLanguage = value;
            return this;
        }

        public Builder setContentType(String value) {
            metadata.contentType = value;
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            metadata.customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return metadata.copy();
        }
    }
}
