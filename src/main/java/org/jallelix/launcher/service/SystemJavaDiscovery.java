/*
 * Finds installed Java runtimes and returns the binary with the highest feature version at or
 * above a minimum. findBestJavaBinary gathers candidates from JAVA_HOME first. On Windows it then
 * checks the fixed vendor folders and the output of where. Finally it checks every PATH entry.
 * registerBinary runs each new binary once with -version, and the shared candidate list both
 * collects results and suppresses duplicates, so a call starts one process per distinct binary
 * found.
 */
package org.jallelix.launcher.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jallelix.launcher.LauncherConstants;

/** Znajduje dowolne systemowe Java 17+ (Corretto, Temurin, Oracle, …) na Windows/Linux/macOS. */
public final class SystemJavaDiscovery {
    /** Standardowe foldery vendorów na Windows. */
    private static final String[] WINDOWS_VENDOR_DIRS = {
        "C:\\Program Files\\Eclipse Adoptium",
        "C:\\Program Files\\Amazon Corretto",
        "C:\\Program Files\\Java",
        "C:\\Program Files\\Microsoft",
        "C:\\Program Files\\BellSoft",
        "C:\\Program Files\\Zulu",
        "C:\\Program Files\\GraalVM",
        "C:\\Program Files\\Oracle",
        "C:\\Program Files (x86)\\Java"
    };

    private SystemJavaDiscovery() {}

    /** Najnowsza wykryta Java >= 17 (przy równej wersji javaw preferowane na Windows). */
    public static Optional<String> findBestJavaBinary() {
        return findBestJavaBinary(LauncherConstants.MIN_JAVA_VERSION);
    }

    public static Optional<String> findBestJavaBinary(int minFeature) {
        List<Candidate> candidates = new ArrayList<>();
        collectFromJavaHome(candidates);
        if (isWindows()) {
            for (String dir : WINDOWS_VENDOR_DIRS) {
                collectFromInstallRoot(Path.of(dir), candidates);
            }
            collectFromWhereCommand("javaw.exe", candidates);
            collectFromWhereCommand("java.exe", candidates);
        }
        collectFromPathEnvironment(candidates);

        // Candidates below minFeature are dropped and the highest feature of the rest wins: 11, 17
        // and 21 with a minimum of 17 give the 21 binary. An empty Optional means nothing
        // qualified.
        return candidates.stream()
                .filter(c -> c.feature >= minFeature)
                .max(Comparator.comparingInt(c -> c.feature))
                .map(c -> c.binary);
    }

    private static void collectFromJavaHome(List<Candidate> candidates) {
        String javaHome = System.getenv("JAVA_HOME");
        if (javaHome == null || javaHome.isBlank()) {
            return;
        }
        collectFromInstallRoot(Path.of(javaHome), candidates);
    }

    /**
     * Checks the root itself and each direct subdirectory. This covers both a single JDK folder
     * such as JAVA_HOME and a vendor folder holding one folder per installed version.
     */
    private static void collectFromInstallRoot(Path root, List<Candidate> candidates) {
        if (!Files.isDirectory(root)) {
            return;
        }
        addCandidateIfPresent(root, candidates);
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(root)) {
            for (Path child : stream) {
                if (Files.isDirectory(child)) {
                    addCandidateIfPresent(child, candidates);
                }
            }
        } catch (IOException ignored) {
            // skip unreadable vendor folder
        }
    }

    /**
     * Looks both in bin and in the folder itself, so the same method serves JDK roots and PATH
     * entries that already name a bin directory. Outside Windows, each pair of calls resolves to
     * the same file, and the duplicate check makes the second call return without running it
     * again.
     */
    private static void addCandidateIfPresent(Path jdkRoot, List<Candidate> candidates) {
        registerBinary(jdkRoot.resolve("bin").resolve(isWindows() ? "javaw.exe" : "java"), candidates);
        registerBinary(jdkRoot.resolve("bin").resolve(isWindows() ? "java.exe" : "java"), candidates);
        registerBinary(jdkRoot.resolve(isWindows() ? "javaw.exe" : "java"), candidates);
        registerBinary(jdkRoot.resolve(isWindows() ? "java.exe" : "java"), candidates);
    }

    private static void registerBinary(Path binary, List<Candidate> candidates) {
        if (!Files.isRegularFile(binary)) {
            return;
        }
        String absolute = binary.toAbsolutePath().toString();
        // Paths that are equal apart from letter case count as one binary on every platform.
        for (Candidate existing : candidates) {
            if (existing.binary.equalsIgnoreCase(absolute)) {
                return;
            }
        }
        try {
            // A file that is not a working Java, or that fails to report a version, is left out
            // without notice.
            int feature = JavaRuntimeCheck.detectJavaFeature(absolute);
            candidates.add(new Candidate(feature, absolute));
        } catch (IOException ignored) {
            // broken symlink or non-java executable
        }
    }

    private static void collectFromPathEnvironment(List<Candidate> candidates) {
        String pathEnv = System.getenv("PATH");
        if (pathEnv == null || pathEnv.isBlank()) {
            return;
        }
        // PATH entries are separated by ; on Windows and : elsewhere. The seen set skips a
        // directory listed twice, compared by absolute path.
        String separator = isWindows() ? ";" : ":";
        Set<String> seen = new LinkedHashSet<>();
        for (String entry : pathEnv.split(separator)) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            Path dir = Path.of(entry.trim());
            if (!Files.isDirectory(dir) || !seen.add(dir.toAbsolutePath().toString())) {
                continue;
            }
            addCandidateIfPresent(dir, candidates);
        }
    }

    private static void collectFromWhereCommand(String executable, List<Candidate> candidates) {
        try {
            // where lists every match on PATH, one per line, and exits non-zero when there is
            // none; that case returns below with no candidates.
            ProcessBuilder builder = new ProcessBuilder("where", executable);
            builder.redirectErrorStream(true);
            Process process = builder.start();
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader =
                    new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            // Output is read to the end first. The process then gets up to 10 seconds to exit,
            // after which it is killed and its results discarded.
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                return;
            }
            if (process.exitValue() != 0) {
                return;
            }
            // \R splits on any line break, including the \r\n pairs that where prints.
            for (String line : output.toString().split("\\R")) {
                if (line.isBlank()) {
                    continue;
                }
                Path binary = Path.of(line.trim());
                if (Files.isRegularFile(binary)) {
                    registerBinary(binary, candidates);
                }
            }
        } catch (Exception ignored) {
            // `where` not available or failed
        }
    }

    private static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().contains("win");
    }

    private record Candidate(int feature, String binary) {}
}
