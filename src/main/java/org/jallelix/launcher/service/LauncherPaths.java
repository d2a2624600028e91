/*
 * Computes the file and directory locations the launcher uses. Most paths hang off an install
 * directory passed in by the caller, and resolveInstallDir sets that to the per-user data
 * directory. dataDir and jagexCacheDir always derive from user.home, whatever install directory is
 * in use.
 */
package org.jallelix.launcher.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;

import org.jallelix.launcher.JallelixLauncher;

/** Shared paths and install location for the Jallelix standalone launcher. */
public final class LauncherPaths {
    public static final String DATA_DIR_NAME = ".jallelix";
    public static final String CLIENT_JAR_NAME = "client.jar";
    public static final String JAV_CONFIG_NAME = "jav_config.ws";

    private LauncherPaths() {
    }

    public static Path dataDir() {
        // With user.home set to /home/user, this yields /home/user/.jallelix.
        return Paths.get(System.getProperty("user.home"), DATA_DIR_NAME);
    }

    /** Install directory (same as data dir for per-user launcher installs). */
    public static Path resolveInstallDir() {
        return dataDir();
    }

    public static Path clientJar(Path installDir) {
        return installDir.resolve("client").resolve(CLIENT_JAR_NAME);
    }

    public static Path clientDir(Path installDir) {
        return installDir.resolve("client");
    }

    public static Path downloadsDir(Path installDir) {
        return installDir.resolve("downloads");
    }

    public static Path settingsFile(Path installDir) {
        return installDir.resolve("launcher-config.json");
    }

    public static Path javConfigFile(Path installDir) {
        return installDir.resolve(JAV_CONFIG_NAME);
    }

    public static Path launcherLogFile(Path installDir) {
        return installDir.resolve("launcher.log");
    }

    public static Path launcherLockFile(Path installDir) {
        return installDir.resolve("launcher.lock");
    }

    /** Directory containing the launcher jar/exe. */
    public static Path resolveApplicationDir() {
        // When run from a jar, the location is the jar file and its parent directory is returned.
        // When run from a build tree, it is a classes directory, returned as is. Anything else,
        // including a URI that cannot become a path, falls back to the working directory.
        CodeSource source = JallelixLauncher.class.getProtectionDomain().getCodeSource();
        if (source != null && source.getLocation() != null) {
            try {
                Path location = Path.of(source.getLocation().toURI());
                if (Files.isRegularFile(location)) {
                    return location.getParent();
                }
                if (Files.isDirectory(location)) {
                    return location;
                }
            } catch (Exception ignored) {
                // fall through
            }
        }
        return Path.of(System.getProperty("user.dir"));
    }

    public static Path jagexCacheDir() {
        // Ignores the install directory, so the cache sits under user.home even for a custom
        // install location.
        return dataDir().resolve("jagexcache").resolve("oldschool").resolve("LIVE");
    }

    /**
     * createDirectories succeeds when a directory already exists, so this can safely run on every
     * start.
     */
    public static void ensureDataDirectories(Path installDir) throws IOException {
        Files.createDirectories(clientDir(installDir));
        Files.createDirectories(downloadsDir(installDir));
        Files.createDirectories(jagexCacheDir());
    }
}
