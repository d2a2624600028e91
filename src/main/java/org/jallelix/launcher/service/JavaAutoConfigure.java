/*
 * Replaces an unusable saved Java path with the best discovered install and saves it.
 * ensureClientJavaPath leaves the path alone when isUsableJavaPath accepts it; otherwise it asks
 * SystemJavaDiscovery for the newest qualifying binary. Only a failed save reaches the catch,
 * which turns it into a warning and a false result.
 */
package org.jallelix.launcher.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.jallelix.launcher.LauncherConstants;
import org.jallelix.launcher.model.LauncherSettings;

/** Znajdź Java 17+ i zapisz ścieżkę w ustawieniach. */
public final class JavaAutoConfigure {
    private JavaAutoConfigure() {}

    /**
     * Jeśli obecna ścieżka nie pasuje do Java 17+, szukaj na dysku i zapisz nową.
     *
     * @return true gdy zaktualizowano zapisany javaPath
     */
    public static boolean ensureClientJavaPath(LauncherSettings settings, SettingsStore store) {
        try {
            if (isUsableJavaPath(settings.getJavaPath())) {
                return false;
            }
            Optional<String> discovered = SystemJavaDiscovery.findBestJavaBinary();
            if (discovered.isEmpty()) {
                return false;
            }
            String path = discovered.get();
            // Skips the save when discovery returns exactly the string already stored, so the
            // result stays false.
            if (path.equals(settings.getJavaPath())) {
                return false;
            }
            settings.setJavaPath(path);
            store.save(settings);
            LauncherLog.info("Auto-configured client Java path: " + path);
            return true;
        } catch (IOException ex) {
            LauncherLog.warn("Could not auto-configure Java path: " + ex.getMessage());
            return false;
        }
    }

    /**
     * True only for an existing regular file whose java -version reports at least the minimum
     * feature version. Null, blank, a missing file or a failure to run all give false.
     */
    public static boolean isUsableJavaPath(String javaPath) {
        if (javaPath == null || javaPath.isBlank()) {
            return false;
        }
        Path path = Path.of(javaPath);
        if (!Files.isRegularFile(path)) {
            return false;
        }
        try {
            return JavaRuntimeCheck.detectJavaFeature(path.toAbsolutePath().toString())
                    >= LauncherConstants.MIN_JAVA_VERSION;
        } catch (IOException ex) {
            return false;
        }
    }
}
