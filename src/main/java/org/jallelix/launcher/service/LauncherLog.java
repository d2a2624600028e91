/*
 * Static logger. Each info, warn or error call builds one entry under a class-wide lock. The entry
 * is a timestamp, the level in brackets, the message, a line separator and an optional stack
 * trace. It is printed to standard output and then appended to the file set by init. Until init
 * runs, entries reach the console only.
 */
package org.jallelix.launcher.service;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** Launcher log: one time-stamped line per entry, to launcher.log and the console. */
public final class LauncherLog {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Stays null until init; write checks it, so messages logged earlier are printed but never
     * written to a file.
     */
    private static Path logFile;

    private LauncherLog() {}

    public static synchronized void init(Path installDir) {
        logFile = LauncherPaths.launcherLogFile(installDir);
    }

    public static void info(String message) {
        write("INFO", message, null);
    }

    public static void warn(String message) {
        write("WARN", message, null);
    }

    public static void error(String message) {
        write("ERROR", message, null);
    }

    public static void error(String message, Throwable error) {
        write("ERROR", message, error);
    }

    /**
     * Synchronized, so entries from different threads never interleave, either on the console or
     * in the file.
     */
    private static synchronized void write(String level, String message, Throwable error) {
        StringBuilder entry = new StringBuilder()
                .append(LocalDateTime.now().format(TIME))
                .append(" [").append(level).append("] ")
                .append(message)
                .append(System.lineSeparator());
        if (error != null) {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            entry.append(trace);
        }
        System.out.print(entry);
        if (logFile == null) {
            return;
        }
        try {
            // Opens with CREATE and APPEND on every write, so the first entry creates the file and
            // each later one is added at its end.
            Files.writeString(logFile, entry, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ex) {
            // A failed write is reported on standard error and not thrown, so logging cannot break
            // the caller.
            System.err.println("Could not write launcher.log: " + ex.getMessage());
        }
    }
}
