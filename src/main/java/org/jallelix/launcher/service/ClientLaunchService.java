/*
 * Starts the game client as a separate Java process. launch applies the settings defaults,
 * requires the client jar, and picks a binary with resolveJavaBinary. That method tries the
 * configured path, the launcher's runtime, discovered installs, JAVA_HOME and then the bare
 * command name, in that order, and keeps the first whose feature version reaches
 * LauncherConstants.MIN_JAVA_VERSION. The command is built as JVM options, the user-home property,
 * -jar with the jar path, then the arguments from buildClientArgs.
 */
package org.jallelix.launcher.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jallelix.launcher.LauncherConstants;
import org.jallelix.launcher.model.LauncherSettings;

public final class ClientLaunchService {
    private final Path installDir;
    private final LauncherSettings settings;

    public ClientLaunchService(Path installDir, LauncherSettings settings) {
        this.installDir = installDir;
        this.settings = settings;
    }

    public void launch() throws IOException {
        // Mutates the shared settings object before any of its values are read below.
        settings.applyProductionDefaults();

        Path clientJar = LauncherPaths.clientJar(installDir);
        if (!Files.isRegularFile(clientJar)) {
            throw new IOException("Client jar not found. Use Play after the launcher finishes updating.");
        }

        String javaBinary = resolveJavaBinary();
        // Runs java -version again on the chosen binary, so launch throws the detailed version
        // message if that binary is below the minimum.
        JavaRuntimeCheck.requireClientJava17(javaBinary);

        List<String> command = new ArrayList<>();
        command.add(javaBinary);
        // JVM options must come before -jar; anything after the jar path is passed to the client
        // itself.
        command.addAll(splitArgs(settings.getClientJvmArgs()));
        command.add("-Djagex.userhome=" + LauncherPaths.dataDir().toAbsolutePath());
        command.add("-jar");
        command.add(clientJar.toAbsolutePath().toString());
        command.addAll(buildClientArgs());

        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(LauncherPaths.clientDir(installDir).toFile());
        // Output is inherited from the launcher and start does not wait, so launch returns as soon
        // as the process is spawned.
        builder.inheritIO();
        builder.start();
    }

    private List<String> buildClientArgs() {
        List<String> args = new ArrayList<>();
        args.add("--rs");
        args.add("RSPS_HOSTED");
        args.add("--noupdate");

        // A jav_config file in the install directory wins; without one, the client is given a
        // fixed remote address instead.
        Path javConfig = LauncherPaths.javConfigFile(installDir);
        if (Files.isRegularFile(javConfig)) {
            args.add("--jav_config");
            args.add(javConfig.toAbsolutePath().toString());
        } else {
            // No local config: point the client at the remote one.
            args.add("--jav_config");
            args.add("https://launcher-host.example/launcher/jav_config.ws");
        }

        return args;
    }

    private String resolveJavaBinary() throws IOException {
        // A configured path that exists but cannot be run makes detectJavaFeature throw, which
        // ends the search with that IOException. A missing or too-old path only logs a warning and
        // falls through to the next source.
        if (settings.getJavaPath() != null && !settings.getJavaPath().isBlank()) {
            Path configured = Path.of(settings.getJavaPath());
            if (Files.isRegularFile(configured)) {
                String configuredPath = configured.toAbsolutePath().toString();
                if (JavaRuntimeCheck.detectJavaFeature(configuredPath) >= LauncherConstants.MIN_JAVA_VERSION) {
                    return configuredPath;
                }
                LauncherLog.warn("Configured Java is older than 17, searching for a newer install: " + configuredPath);
            } else {
                LauncherLog.warn("Configured Java path is missing, searching for Java 17+: " + configured);
            }
        }

        Path bundled = BundledJava.resolveClientJavaBinary();
        if (Files.isRegularFile(bundled) && isJava17OrNewer(bundled.toString())) {
            return bundled.toString();
        }

        Optional<String> discovered = SystemJavaDiscovery.findBestJavaBinary();
        if (discovered.isPresent()) {
            LauncherLog.info("Using discovered Java for client: " + discovered.get());
            return discovered.get();
        }

        String javaHome = System.getenv("JAVA_HOME");
        if (javaHome != null && !javaHome.isBlank()) {
            // Tries javaw.exe on Windows or java elsewhere, then java.exe if that file is absent.
            Path javaExe = Path.of(javaHome, "bin", isWindows() ? "javaw.exe" : "java");
            if (!Files.isRegularFile(javaExe)) {
                javaExe = Path.of(javaHome, "bin", "java.exe");
            }
            if (Files.isRegularFile(javaExe)) {
                String javaHomePath = javaExe.toAbsolutePath().toString();
                if (isJava17OrNewer(javaHomePath)) {
                    return javaHomePath;
                }
            }
        }

        String fallback = isWindows() ? "java.exe" : "java";
        if (isJava17OrNewer(fallback)) {
            return fallback;
        }

        // Reached only when every source failed. The error names the launcher runtime binary if it
        // exists, and otherwise the bare command. If that binary cannot report a version, the
        // generic install message is thrown; otherwise the message names the version, e.g. a
        // launcher runtime reporting 11 gives "Detected version: 11".
        String attempted = Files.isRegularFile(bundled)
                ? bundled.toAbsolutePath().toString()
                : fallback;
        int detected;
        try {
            detected = JavaRuntimeCheck.detectJavaFeature(attempted);
        } catch (IOException ex) {
            throw new IOException("Could not find Java 17+ on this PC.\n\n"
                    + "Install Temurin JDK 17+ from:\n"
                    + LauncherConstants.JAVA_DOWNLOAD_URL);
        }
        throw new IOException(JavaRuntimeCheck.buildClientJavaMessage(attempted, detected));
    }

    /**
     * Any failure to run or parse counts as unsuitable, so the caller simply moves on to the next
     * source.
     */
    private static boolean isJava17OrNewer(String javaBinary) {
        try {
            return JavaRuntimeCheck.detectJavaFeature(javaBinary) >= LauncherConstants.MIN_JAVA_VERSION;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Splits on runs of whitespace without honouring quotes: " -Xmx2g   -Xms512m " gives -Xmx2g
     * and -Xms512m, and null or blank gives an empty list.
     */
    private static List<String> splitArgs(String value) {
        List<String> args = new ArrayList<>();
        if (value == null || value.isBlank()) {
            return args;
        }
        for (String part : value.trim().split("\\s+")) {
            if (!part.isBlank()) {
                args.add(part);
            }
        }
        return args;
    }

    private static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().contains("win");
    }
}
