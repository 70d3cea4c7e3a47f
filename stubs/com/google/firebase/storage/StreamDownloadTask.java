/*
 * Stand-in for Firebase Storage: a download that reads an object chunk by chunk.
 */
package com.google.firebase.storage;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {
    StreamDownloadTask(StorageReference reference) {
        super(reference);
    }

    @Override
    boolean step() throws StorageException {
        bytesTransferred += nextDownloadChunk();
        return bytesTransferred >= totalByteCount;
    }

    @Override
    public TaskSnapshot getSnapshot() {
        return new TaskSnapshot(this);
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot(StreamDownloadTask task) {
            super(task);
        }
    }
}
