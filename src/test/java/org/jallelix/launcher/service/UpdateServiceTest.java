/*
 * Runs a full update against a TestHost and checks each installed file, cache detection and the
 * recorded version, and checks that a missing manifest URL ends in an IOException instead of a
 * default manifest.
 */
package org.jallelix.launcher.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jallelix.launcher.model.LauncherSettings;
import org.jallelix.launcher.model.VersionManifest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateServiceTest {
    @Test
    void updateInstallsClientConfigAndCache(@TempDir Path home) throws Exception {
        Path installDir = TestHost.useHome(home);
        try (TestHost host = new TestHost()) {
            LauncherSettings settings = host.settings();
            UpdateService service = new UpdateService(installDir, settings);
            VersionManifest manifest = service.fetchManifest();
            // The served manifest version is "1.2.3", so "0.0.0" needs an update and the same
            // string below does not.
            assertTrue(service.isUpdateRequired("0.0.0", manifest));
            assertFalse(service.isUpdateRequired("1.2.3", manifest));

            service.applyUpdate(manifest, progress -> { });

            assertEquals("client", Files.readString(LauncherPaths.clientJar(installDir)));
            assertEquals("codebase=test\n", Files.readString(LauncherPaths.javConfigFile(installDir)));
            assertTrue(Files.isRegularFile(LauncherPaths.jagexCacheDir().resolve("idx").resolve(TestHost.CACHE_FILE)));
            assertTrue(UpdateService.isCacheInstalled());
            // Checked on the settings object handed to the service, since applyUpdate sets the
            // version there.
            assertEquals("1.2.3", settings.getLocalVersion());
        }
    }

    @Test
    void missingManifestIsAnError(@TempDir Path home) throws Exception {
        Path installDir = TestHost.useHome(home);
        try (TestHost host = new TestHost()) {
            LauncherSettings settings = host.settings();
            settings.setVersionUrl(host.url("/missing.json"));
            // /missing.json is not among the host's files, so the server answers 404 and open
            // turns that into an IOException.
            assertThrows(IOException.class, () -> new UpdateService(installDir, settings).fetchManifest());
        }
    }
}
