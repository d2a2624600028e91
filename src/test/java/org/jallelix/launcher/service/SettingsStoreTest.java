/*
 * Checks that settings survive a save and a load, that a settings file cut off in the middle of
 * its JSON loads defaults instead of failing, and that applyProductionDefaults replaces values it
 * rejects with the launcher constants.
 */
package org.jallelix.launcher.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jallelix.launcher.LauncherConstants;
import org.jallelix.launcher.model.LauncherSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsStoreTest {
    @Test
    void savedSettingsLoadBack(@TempDir Path installDir) throws Exception {
        LauncherSettings settings = new LauncherSettings();
        settings.setVersionUrl("http://127.0.0.2:8765/version.json");
        settings.setJavaPath("/opt/jdk-17/bin/java");
        settings.setClientJvmArgs("-Xmx1g");
        settings.setLocalVersion("1.2.3");
        new SettingsStore(installDir).save(settings);

        // Loaded through a new SettingsStore, so the values must come from the file and not from
        // shared state.
        LauncherSettings loaded = new SettingsStore(installDir).load();
        assertEquals("http://127.0.0.2:8765/version.json", loaded.getVersionUrl());
        assertEquals("/opt/jdk-17/bin/java", loaded.getJavaPath());
        assertEquals("-Xmx1g", loaded.getClientJvmArgs());
        assertEquals("1.2.3", loaded.getLocalVersion());
    }

    @Test
    void truncatedFileLoadsDefaults(@TempDir Path installDir) throws Exception {
        // The JSON breaks off inside a string, so parsing fails and load must fall back to the
        // default version URL.
        Files.writeString(LauncherPaths.settingsFile(installDir), "{\"versionUrl\": \"http://127.0.0.2:87");
        assertEquals(LauncherConstants.VERSION_MANIFEST_URL, new SettingsStore(installDir).load().getVersionUrl());
    }

    @Test
    void productionDefaultsReplaceForbiddenAndBlankValues() {
        LauncherSettings settings = new LauncherSettings();
        // A localhost URL and a local client argument must both be replaced, and a whitespace-only
        // JVM argument string counts as blank.
        settings.setVersionUrl("http://localhost:8080/version.json");
        settings.setClientArgs("--rs RSPS_LOCAL");
        settings.setClientJvmArgs(" ");
        settings.applyProductionDefaults();
        assertEquals(LauncherConstants.VERSION_MANIFEST_URL, settings.getVersionUrl());
        assertEquals(LauncherConstants.CLIENT_ARGS, settings.getClientArgs());
        assertEquals(LauncherConstants.CLIENT_JVM_ARGS, settings.getClientJvmArgs());
    }
}
