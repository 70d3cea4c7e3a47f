/*
 * Stand-in for Firebase Storage: a download of an object into a file, written chunk by chunk.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final File destination;
    private FileOutputStream output;

    FileDownloadTask(StorageReference reference, File destination) {
        super(reference);
        this.destination = destination;
    }

    @Override
    boolean step() throws IOException, StorageException {
        int length = nextDownloadChunk();
        if (output == null)
            output = new FileOutputStream(destination);
        // Each chunk is written to the file on the main looper, whereas Firebase does its download
        // I/O on background threads.
        output.write(downloadedBytes(), (int) bytesTransferred, length);
        bytesTransferred += length;
        if (bytesTransferred < totalByteCount)
            return false;
        output.close();
        return true;
    }

    @Override
    public TaskSnapshot getSnapshot() {
        return new TaskSnapshot(this);
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot(FileDownloadTask task) {
            super(task);
        }
    }
}
