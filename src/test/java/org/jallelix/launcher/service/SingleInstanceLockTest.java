/*
 * Checks that a lock file can be held by only one SingleInstanceLock at a time: a second
 * tryAcquire returns null while the first is held and succeeds again after close.
 */
package org.jallelix.launcher.service;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SingleInstanceLockTest {
    @Test
    void secondCopyIsRefusedUntilTheFirstCloses(@TempDir Path dir) throws Exception {
        Path lockFile = dir.resolve("launcher.lock");
        SingleInstanceLock first = SingleInstanceLock.tryAcquire(lockFile);
        assertNotNull(first);
        // Both attempts run in the same JVM, so the refusal must also work within one process.
        assertNull(SingleInstanceLock.tryAcquire(lockFile));
        first.close();
        SingleInstanceLock again = SingleInstanceLock.tryAcquire(lockFile);
        assertNotNull(again);
        again.close();
    }
}
