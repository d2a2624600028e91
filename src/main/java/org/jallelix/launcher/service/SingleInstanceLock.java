/*
 * Enforces a single running launcher with an OS file lock. tryAcquire opens the given file,
 * creating it if needed, and attempts a non-blocking exclusive lock. On success the open channel
 * and the lock are kept together until close releases both.
 */
package org.jallelix.launcher.service;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** OS file lock on launcher.lock so only one launcher runs at a time. */
public final class SingleInstanceLock {
    private final FileChannel channel;
    private final FileLock lock;

    private SingleInstanceLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    /** @return the held lock, or null when another launcher holds it */
    public static SingleInstanceLock tryAcquire(Path lockFile) throws IOException {
        // An IOException from opening the file propagates to the caller.
        FileChannel channel = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        FileLock lock;
        try {
            // tryLock returns null when another process holds the lock, and
            // OverlappingFileLockException means this JVM already holds one; both outcomes become
            // null.
            lock = channel.tryLock();
        } catch (OverlappingFileLockException ex) {
            lock = null;
        }
        if (lock == null) {
            // Closes the channel so a failed attempt does not leave a file handle open.
            channel.close();
            return null;
        }
        return new SingleInstanceLock(channel, lock);
    }

    public void close() {
        try {
            // The lock is released before the channel closes; if release throws, the channel close
            // is skipped and the failure is only logged.
            lock.release();
            channel.close();
        } catch (IOException ex) {
            LauncherLog.warn("Could not release launcher lock: " + ex.getMessage());
        }
    }
}
