/*
 * Determines Java feature versions and builds user-facing messages for when they are too low. The
 * launcher's own version comes from Runtime.version(). A client binary is measured by running it
 * with -version and passing the text to parseFeature, which applies VERSION_PATTERN.
 * buildClientJavaMessage calls SystemJavaDiscovery, so building that message starts a java
 * -version process for each candidate binary found.
 */
package org.jallelix.launcher.service;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jallelix.launcher.LauncherConstants;

/** Java version checks for launcher (Java 17+) and game client (Java 17+). */
public final class JavaRuntimeCheck {
    /**
     * Captures the number after version " plus an optional second number: openjdk version "17.0.2"
     * gives 17 and 0, while java version "1.8.0_292" gives 1 and 8.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("version \"(\\d+)(?:\\.(\\d+))?");

    private JavaRuntimeCheck() {}

    public static void requireLauncherJava17() {
        int feature = Runtime.version().feature();
        if (feature < LauncherConstants.MIN_JAVA_VERSION) {
            throw new IllegalStateException(buildLauncherJavaMessage(feature));
        }
    }

    public static void requireClientJava17(String javaBinary) throws IOException {
        int feature = detectJavaFeature(javaBinary);
        if (feature < LauncherConstants.MIN_JAVA_VERSION) {
            throw new IOException(buildClientJavaMessage(javaBinary, feature));
        }
    }

    public static int detectJavaFeature(String javaBinary) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(javaBinary, "-version");
        // java -version writes to standard error, so that stream is merged into the one read
        // below.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        StringBuilder output = new StringBuilder();
        // The whole output is read until the stream closes. Only then does the 15 second wait
        // start, and the process is killed with an error if it has not exited by then.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        }
        try {
            if (!process.waitFor(15, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("Timed out checking Java version.");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see it.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while checking Java version.");
        }
        // A binary that cannot be started at all fails earlier, in builder.start, with its own
        // IOException.
        if (process.exitValue() != 0) {
            throw new IOException("Could not run Java at: " + javaBinary);
        }
        return parseFeature(output.toString());
    }

    static int parseFeature(String versionOutput) throws IOException {
        Matcher matcher = VERSION_PATTERN.matcher(versionOutput);
        if (!matcher.find()) {
            throw new IOException("Could not read Java version from: " + versionOutput.trim());
        }
        int major = Integer.parseInt(matcher.group(1));
        // Old-style versions report 1.x, so a major of 1 with a minor returns the minor: 1.8.0_292
        // gives 8. A plain 21, or 17.0.2, returns its major.
        if (major == 1) {
            String minor = matcher.group(2);
            if (minor != null && !minor.isBlank()) {
                return Integer.parseInt(minor);
            }
        }
        return major;
    }

    public static String buildLauncherJavaMessage(int detected) {
        return "Jallelix Launcher requires Java 17 or newer.\n\nDetected launcher Java: "
                + detected
                + "\n\nInstall Temurin JDK 17+ from:\n"
                + LauncherConstants.JAVA_DOWNLOAD_URL;
    }

    public static String buildClientJavaMessage(String javaBinary, int detected) {
        StringBuilder message = new StringBuilder();
        message.append("Jallelix requires Java ")
                .append(LauncherConstants.MIN_JAVA_VERSION)
                .append(" or newer to run the client.\n\n")
                .append("Java used: ")
                .append(javaBinary)
                .append("\nDetected version: ")
                .append(detected);

        Optional<String> newer = SystemJavaDiscovery.findBestJavaBinary();
        // Suggests the discovered binary only when it differs, ignoring case, from the one that
        // failed; otherwise the download advice is given.
        if (newer.isPresent() && !newer.get().equalsIgnoreCase(javaBinary)) {
            message.append("\n\nJava 17+ is already installed here:\n")
                    .append(newer.get())
                    .append("\n\nThe launcher picked an older Java (often Java 11 from Amazon Corretto).")
                    .append("\nOpen Launcher Settings, paste that path into \"Java path\", and click Play again.")
                    .append("\nOr uninstall the old Java 11 and restart the launcher.");
        } else {
            message.append("\n\nIf an installer says you already have a newer Java, you still need to point")
                    .append("\nthe launcher at it (Settings -> Java path) or remove old Java 11.")
                    .append("\n\nInstall Temurin JDK 17+ from:\n")
                    .append(LauncherConstants.JAVA_DOWNLOAD_URL);
        }
        return message.toString();
    }

    public static String describeJavaForStatus(String javaBinary) throws IOException {
        Path path = Path.of(javaBinary);
        // A bare name such as java is shown as given, since it is resolved through PATH rather
        // than as a file.
        String label = Files.isRegularFile(path) ? path.toAbsolutePath().toString() : javaBinary;
        return "Java " + detectJavaFeature(javaBinary) + " (" + label + ")";
    }

    public static boolean openJavaDownloadPage() {
        try {
            // Returns false without trying when the desktop cannot open a browser, for example
            // when headless. Any other failure is logged and also returns false.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                return false;
            }
            Desktop.getDesktop().browse(URI.create(LauncherConstants.JAVA_DOWNLOAD_URL));
            return true;
        } catch (Exception ex) {
            LauncherLog.error("Could not open Java download page", ex);
            return false;
        }
    }
}
