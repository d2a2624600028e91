package org.jallelix.launcher.service;

import java.nio.file.Files;
import java.nio.file.Path;

/** Helpers for the JRE bundled alongside the launcher. */
public final class BundledJava {
    private BundledJava() {}

    /** Runtime running the launcher itself. */
    public static Path launcherJavaHome() {
        return Path.of(System.getProperty("java.home"));
    }

    /** Java binary from the launcher's own runtime; falls back to the plain path when nothing exists. */
    public static Path resolveClientJavaBinary() {
        // On Windows the console-less javaw.exe is tried first; elsewhere the binary name is plain
        // java.
        boolean windows = System.getProperty("os.name", "").toLowerCase().contains("win");
        String name = windows ? "javaw.exe" : "java";
        Path fromHome = launcherJavaHome().resolve("bin").resolve(name);
        if (Files.isRegularFile(fromHome)) {
            return fromHome.toAbsolutePath();
        }
        // This covers Windows runtimes that ship java.exe without javaw.exe.
        Path fallback = launcherJavaHome().resolve("bin").resolve("java.exe");
        if (Files.isRegularFile(fallback)) {
            return fallback.toAbsolutePath();
        }
        // If neither file exists, the path is returned unchecked, so callers must test it before
        // running it.
        return fromHome;
    }

    /**
     * True when java.home has both lib and bin directories. The Java version is not checked.
     */
    public static boolean isBundledRuntime() {
        Path home = launcherJavaHome();
        return Files.isDirectory(home.resolve("lib")) && Files.isDirectory(home.resolve("bin"));
    }
}
