/*
 * Starts the launcher. It resolves the install folder, creates its data directories, opens the log
 * and checks the Java runtime, then takes a single-instance lock before showing any window. On the
 * Swing event thread it loads the settings, fills in the client Java path and logs what is
 * installed. It then builds the frame around one shared settings object and the update and launch
 * services, shows the frame and starts the update check. Each fatal step returns or exits early,
 * so a later step never runs after an earlier one fails.
 */
package org.jallelix.launcher;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jallelix.launcher.model.LauncherSettings;
import org.jallelix.launcher.service.BundledJava;
import org.jallelix.launcher.service.ClientLaunchService;
import org.jallelix.launcher.service.JavaAutoConfigure;
import org.jallelix.launcher.service.JavaRuntimeCheck;
import org.jallelix.launcher.service.LauncherLog;
import org.jallelix.launcher.service.LauncherPaths;
import org.jallelix.launcher.service.SettingsStore;
import org.jallelix.launcher.service.SingleInstanceLock;
import org.jallelix.launcher.service.UpdateService;
import org.jallelix.launcher.ui.LauncherFrame;

public final class JallelixLauncher {
    /**
     * Static so the shutdown hook can reach it. It holds the lock for the rest of the process and
     * is null only before acquisition or when another instance owns the lock.
     */
    private static SingleInstanceLock instanceLock;

    public static void main(String[] args) {
        Path installDir = LauncherPaths.resolveInstallDir();

        try {
            // The log is initialised only after this succeeds, so a failure here is reported
            // through a dialog and main returns without opening a window.
            LauncherPaths.ensureDataDirectories(installDir);
        } catch (Exception ex) {
            showFatalDialog("Could not create Jallelix data folder:\n" + installDir, ex);
            return;
        }

        LauncherLog.init(installDir);
        LauncherLog.info("Jallelix Launcher starting");
        LauncherLog.info("Launcher app dir: " + LauncherPaths.resolveApplicationDir());
        LauncherLog.info("Client data dir: " + installDir);
        LauncherLog.info("Bundled Java runtime: " + BundledJava.isBundledRuntime());

        // The Java check runs before the lock is taken, so a rejected runtime exits with status 1
        // without ever holding the lock.
        if (!ensureJavaAvailable()) {
            System.exit(1);
            return;
        }

        try {
            instanceLock = SingleInstanceLock.tryAcquire(LauncherPaths.launcherLockFile(installDir));
        } catch (Exception ex) {
            LauncherLog.error("Could not acquire launcher lock", ex);
            showFatalDialog("Could not start the launcher.\n\nSee launcher.log for details.", ex);
            return;
        }

        // A null lock with no exception means another launcher already holds it. This is treated
        // as a normal outcome, so the process exits with status 0 rather than 1.
        if (instanceLock == null) {
            LauncherLog.warn("Another launcher instance is already running");
            JOptionPane.showMessageDialog(
                    null,
                    "Jallelix Launcher is already running.\n\nClose the other window before opening a second copy.",
                    "Launcher already open",
                    JOptionPane.WARNING_MESSAGE);
            System.exit(0);
            return;
        }

        // The hook runs on normal JVM exit, including System.exit calls made later. It releases
        // the lock so the next launch can acquire it.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            LauncherLog.info("Jallelix Launcher shutting down");
            if (instanceLock != null) {
                instanceLock.close();
            }
        }, "jallelix-shutdown"));

        // Settings loading and frame construction run on the event dispatch thread. Their
        // exceptions are caught here and shown in a dialog instead of escaping on that thread.
        SwingUtilities.invokeLater(() -> {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception ignored) {
                // Default Swing look is fine.
            }

            try {
                SettingsStore settingsStore = new SettingsStore(installDir);
                LauncherSettings settings = settingsStore.load();
                // The Java path is filled in before the services are built. The services receive
                // this same settings instance, so they see the configured path.
                JavaAutoConfigure.ensureClientJavaPath(settings, settingsStore);
                logInstallState(installDir, settings);

                LauncherFrame frame = new LauncherFrame(
                        installDir,
                        settings,
                        settingsStore,
                        new UpdateService(installDir, settings),
                        new ClientLaunchService(installDir, settings));
                frame.setVisible(true);
                // The update check starts only after the frame is visible, so it has a window to
                // report into.
                frame.startUpdateCheck();
            } catch (Exception ex) {
                LauncherLog.error("Failed to open launcher window", ex);
                showFatalDialog("Jallelix Launcher could not start.\n\n" + ex.getMessage()
                        + "\n\nDetails were saved to launcher.log", ex);
            }
        });
    }

    /**
     * Returns true when the runtime check passes. On IllegalStateException it shows a two-button
     * dialog, and only choice 0 opens the download page. Closing the dialog yields -1 and falls
     * through to false. Other exception types are not caught here and propagate out of main.
     */
    private static boolean ensureJavaAvailable() {
        try {
            JavaRuntimeCheck.requireLauncherJava17();
            return true;
        } catch (IllegalStateException ex) {
            LauncherLog.error("Java 17+ is required", ex);
            Object[] options = {"Download Java 17", "Close"};
            int choice = JOptionPane.showOptionDialog(
                    null,
                    ex.getMessage() + "\n\nClick \"Download Java 17\" to open the download page.",
                    "Java 17 required",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    null,
                    options,
                    options[0]);
            if (choice == 0) {
                JavaRuntimeCheck.openJavaDownloadPage();
            }
            return false;
        }
    }

    /**
     * Logs only and changes nothing. The cache flag comes from UpdateService, while the logged
     * path comes from LauncherPaths.
     */
    private static void logInstallState(Path installDir, LauncherSettings settings) {
        Path clientJar = LauncherPaths.clientJar(installDir);
        Path javConfig = LauncherPaths.javConfigFile(installDir);
        Path cache = LauncherPaths.jagexCacheDir();

        LauncherLog.info("Installed version: " + settings.getLocalVersion());
        LauncherLog.info("Client jar present: " + Files.isRegularFile(clientJar));
        LauncherLog.info("jav_config present: " + Files.isRegularFile(javConfig));
        LauncherLog.info("Cache present: " + UpdateService.isCacheInstalled() + " (" + cache + ")");
    }

    /**
     * Writes the message to the log before showing the modal dialog. A null cause uses the
     * single-argument log call.
     */
    private static void showFatalDialog(String message, Throwable cause) {
        if (cause != null) {
            LauncherLog.error(message, cause);
        } else {
            LauncherLog.error(message);
        }
        JOptionPane.showMessageDialog(
                null,
                message,
                "Jallelix Launcher",
                JOptionPane.ERROR_MESSAGE);
    }

    private JallelixLauncher() {
    }
}
