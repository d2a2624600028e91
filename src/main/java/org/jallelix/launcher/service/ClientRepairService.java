/*
 * Offers repair actions on the local client install. clearCache empties the game cache directory.
 * repairClient removes the client jar, jav_config, cache and downloads, then records version 0.0.0
 * in the saved settings. redownloadCache hands a manifest to the UpdateService built from the
 * constructor's settings.
 */
package org.jallelix.launcher.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.jallelix.launcher.model.LauncherSettings;
import org.jallelix.launcher.model.VersionManifest;

public final class ClientRepairService {
    private final Path installDir;
    private final UpdateService updateService;
    private final SettingsStore settingsStore;

    public ClientRepairService(Path installDir, LauncherSettings settings) {
        this.installDir = installDir;
        this.updateService = new UpdateService(installDir, settings);
        this.settingsStore = new SettingsStore(installDir);
    }

    public void clearCache() throws IOException {
        LauncherLog.info("Clearing game cache at " + LauncherPaths.jagexCacheDir());
        // The directory is recreated after deletion so later writers find it present, even if it
        // is now empty.
        UpdateService.deleteDirectory(LauncherPaths.jagexCacheDir());
        Files.createDirectories(LauncherPaths.jagexCacheDir());
    }

    public void repairClient(LauncherSettings settings) throws IOException {
        LauncherLog.info("Repairing client in " + installDir);
        Files.deleteIfExists(LauncherPaths.clientJar(installDir));
        Files.deleteIfExists(LauncherPaths.javConfigFile(installDir));
        UpdateService.deleteDirectory(LauncherPaths.jagexCacheDir());
        UpdateService.deleteDirectory(LauncherPaths.downloadsDir(installDir));
        Files.createDirectories(LauncherPaths.clientDir(installDir));
        Files.createDirectories(LauncherPaths.downloadsDir(installDir));
        Files.createDirectories(LauncherPaths.jagexCacheDir());
        // These settings are saved through the store bound to this install directory; they may be
        // a different object from the settings given to the constructor.
        settings.setLocalVersion("0.0.0");
        settingsStore.save(settings);
    }

    public void redownloadCache(
            VersionManifest manifest,
            Consumer<UpdateService.UpdateProgress> progress) throws IOException {
        LauncherLog.info("Re-downloading cache from manifest version " + manifest.getVersion());
        updateService.applyCacheUpdate(manifest, progress);
    }

    public UpdateService updateService() {
        return updateService;
    }
}
