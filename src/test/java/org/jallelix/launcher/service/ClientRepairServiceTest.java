/*
 * Checks that a repair removes the client jar, the jav_config file and the cache and saves the
 * version "0.0.0", and that clearing the cache and then redownloading it from a TestHost installs
 * the cache file again. Both tests redirect user.home first because the cache folder path is not
 * derived from the install directory.
 */
package org.jallelix.launcher.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jallelix.launcher.model.LauncherSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientRepairServiceTest {
    @Test
    void repairDeletesClientFilesAndResetsVersion(@TempDir Path home) throws Exception {
        Path installDir = TestHost.useHome(home);
        LauncherPaths.ensureDataDirectories(installDir);
        Files.writeString(LauncherPaths.clientJar(installDir), "client");
        Files.writeString(LauncherPaths.javConfigFile(installDir), "codebase=test\n");
        Files.writeString(LauncherPaths.jagexCacheDir().resolve(TestHost.CACHE_FILE), "cache");
        LauncherSettings settings = new LauncherSettings();
        settings.setLocalVersion("1.2.3");

        new ClientRepairService(installDir, settings).repairClient(settings);

        assertFalse(Files.exists(LauncherPaths.clientJar(installDir)));
        assertFalse(Files.exists(LauncherPaths.javConfigFile(installDir)));
        assertFalse(UpdateService.isCacheInstalled());
        // Read through a new SettingsStore, so the reset must have been saved to disk, not only
        // set on the object.
        assertEquals("0.0.0", new SettingsStore(installDir).load().getLocalVersion());
    }

    @Test
    void clearCacheEmptiesAndRedownloadsTheCache(@TempDir Path home) throws Exception {
        Path installDir = TestHost.useHome(home);
        LauncherPaths.ensureDataDirectories(installDir);
        // This name differs from the file in the served zip, so the later assertion can pass only
        // after the redownload.
        Files.writeString(LauncherPaths.jagexCacheDir().resolve("old.dat"), "old");
        try (TestHost host = new TestHost()) {
            ClientRepairService service = new ClientRepairService(installDir, host.settings());

            service.clearCache();
            assertFalse(UpdateService.isCacheInstalled());

            // The manifest comes from the host, so its cache URL points at the host's cache.zip.
            service.redownloadCache(service.updateService().fetchManifest(), progress -> { });
            assertTrue(Files.isRegularFile(LauncherPaths.jagexCacheDir().resolve("idx").resolve(TestHost.CACHE_FILE)));
        }
    }
}
