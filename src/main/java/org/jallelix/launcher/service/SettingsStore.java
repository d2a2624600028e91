/*
 * Reads and writes launcher settings as pretty-printed JSON in launcher-config.json under the
 * install directory. Both load and save apply the production defaults, so settings are always seen
 * and stored with those defaults applied.
 */
package org.jallelix.launcher.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jallelix.launcher.model.LauncherSettings;

public final class SettingsStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path settingsFile;

    public SettingsStore(Path installDir) {
        this.settingsFile = LauncherPaths.settingsFile(installDir);
    }

    public LauncherSettings load() {
        LauncherSettings settings;
        // A missing, empty, unreadable or malformed file yields fresh settings instead of an
        // error, and the next save then overwrites that file.
        if (!Files.exists(settingsFile)) {
            settings = new LauncherSettings();
        } else {
            try (Reader reader = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
                settings = GSON.fromJson(reader, LauncherSettings.class);
                if (settings == null) {
                    settings = new LauncherSettings();
                }
            } catch (IOException | JsonParseException e) {
                settings = new LauncherSettings();
            }
        }
        settings.applyProductionDefaults();
        return settings;
    }

    public void save(LauncherSettings settings) throws IOException {
        settings.applyProductionDefaults();
        // Creates the install directory first so the very first save works on a fresh install.
        Files.createDirectories(settingsFile.getParent());
        try (Writer writer = Files.newBufferedWriter(settingsFile, StandardCharsets.UTF_8)) {
            GSON.toJson(settings, writer);
        }
    }
}
