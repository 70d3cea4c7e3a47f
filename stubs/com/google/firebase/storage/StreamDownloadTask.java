/*
 * Stand-in for Firebase Storage: a download that reads an object chunk by chunk, then hands its
 * processor a stream of the object's bytes, which is closed when the processor returns.
 */
package com.google.firebase.storage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {
    private final StreamProcessor processor;

    StreamDownloadTask(StorageReference reference, StreamProcessor processor) {
        super(reference);
        this.processor = processor;
    }

    @Override
    boolean step() throws IOException, StorageException {
        bytesTransferred += nextDownloadChunk();
        if (bytesTransferred < totalByteCount)
            return false;
        try (InputStream stream = new ByteArrayInputStream(downloadedBytes())) {
            processor.doInBackground(getSnapshot(), stream);
        }
        return true;
    }

    @Override
    public TaskSnapshot getSnapshot() {
        return new TaskSnapshot(this);
    }

    public interface StreamProcessor {
        void doInBackground(TaskSnapshot state, InputStream stream) throws IOException;
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot(StreamDownloadTask task) {
            super(task);
        }
    }
}
