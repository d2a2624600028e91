/*
 * Exercises Java detection: parsing a version line into its feature number, refusing an older
 * runtime for the client, and auto-configuring a client Java path once and saving it.
 */
package org.jallelix.launcher.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.jallelix.launcher.model.LauncherSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaChecksTest {
    @Test
    void parseFeatureReadsVersionOutput() throws Exception {
        assertEquals(17, JavaRuntimeCheck.parseFeature("openjdk version \"17.0.2\" 2022-01-18"));
        // Text with no version in it must fail rather than return a number.
        assertThrows(IOException.class, () -> JavaRuntimeCheck.parseFeature("no such command"));
    }

    @Test
    void clientJavaOlderThan17IsRefused(@TempDir Path dir) throws Exception {
        Path java8 = dir.resolve("java");
        // A shell script poses as java and prints a Java 8 style version line to stderr; this
        // needs POSIX file permissions and /bin/sh.
        Files.writeString(java8, "#!/bin/sh\necho 'java version \"1.8.0_292\"' >&2\n");
        Files.setPosixFilePermissions(java8, PosixFilePermissions.fromString("rwxr-xr-x"));
        IOException ex = assertThrows(IOException.class, () -> JavaRuntimeCheck.requireClientJava17(java8.toString()));
        // The old "1.8.0" form must be reported as feature 8.
        assertTrue(ex.getMessage().contains("Detected version: 8"));
    }

    @Test
    void autoConfigureSavesAJava17Path(@TempDir Path installDir) {
        SettingsStore store = new SettingsStore(installDir);
        LauncherSettings settings = new LauncherSettings();

        // Relies on the test machine having a Java that auto-configure can find and accept.
        assertTrue(JavaAutoConfigure.ensureClientJavaPath(settings, store));

        assertTrue(JavaAutoConfigure.isUsableJavaPath(settings.getJavaPath()));
        assertEquals(settings.getJavaPath(), store.load().getJavaPath());
        // A second call returns false because a usable path is already set.
        assertFalse(JavaAutoConfigure.ensureClientJavaPath(settings, store));
    }
}
