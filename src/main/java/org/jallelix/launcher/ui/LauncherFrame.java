/*
 * Builds the main window and coordinates update checks, client repair, cache clearing, launching
 * and settings editing. Long jobs run one at a time on a single daemon worker thread, and every
 * widget change they make is posted back with SwingUtilities.invokeLater. The worker and the event
 * thread share settings, the two services and latestManifest. The constructor leaves every action
 * disabled and does not start the check, so the caller must invoke startUpdateCheck. That check
 * fetches a manifest, copies its values into settings, and either reports ready or applies the
 * update, then saves settings and rebuilds the launch service.
 */
package org.jallelix.launcher.ui;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.jallelix.launcher.LauncherConstants;
import org.jallelix.launcher.model.LauncherSettings;
import org.jallelix.launcher.model.VersionManifest;
import org.jallelix.launcher.service.ClientLaunchService;
import org.jallelix.launcher.service.ClientRepairService;
import org.jallelix.launcher.service.JavaRuntimeCheck;
import org.jallelix.launcher.service.LauncherLog;
import org.jallelix.launcher.service.LauncherPaths;
import org.jallelix.launcher.service.SettingsStore;
import org.jallelix.launcher.service.UpdateService;

/**
 * Main launcher window.
 */
public final class LauncherFrame extends JFrame {

    private final Path installDir;
    /**
     * Not final: openSettings replaces it with the edited copy, and applyManifestToSettings
     * mutates it on the worker thread.
     */
    private LauncherSettings settings;
    private final SettingsStore settingsStore;
    /**
     * Rebuilt after settings are saved, so later checks use the current settings object.
     */
    private UpdateService updateService;
    private ClientLaunchService clientLaunchService;
    /**
     * One thread means queued jobs run strictly in submit order, so repeated Retry or Play clicks
     * wait instead of overlapping. Marking it daemon keeps the thread from holding the JVM open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "jallelix-launcher-worker");
        t.setDaemon(true);
        return t;
    });

    private final JLabel titleLabel = new JLabel("JALLELIX", SwingConstants.CENTER);
    private final JLabel subtitleLabel = new JLabel("Where Legends Rise!", SwingConstants.CENTER);
    private final JTextArea newsArea = new JTextArea();
    private final JLabel statusLabel = new JLabel("Checking for updates...", SwingConstants.LEFT);
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JButton playButton = createButton("Play");
    private final JButton retryButton = createButton("Retry");
    private final JButton repairButton = createButton("Repair Client");
    private final JButton clearCacheButton = createButton("Clear Cache");
    private final JButton settingsButton = createButton("Settings");
    private final JButton discordButton = createButton("Discord");
    private final JButton websiteButton = createButton("Website");
    private final JButton voteButton = createButton("Vote");
    private final JButton storeButton = createButton("Store");

    /**
     * Last manifest fetched successfully, or null before the first success. It is written on the
     * worker and reused by cache clearing to avoid a second fetch.
     */
    private VersionManifest latestManifest;

    public LauncherFrame(Path installDir,
                         LauncherSettings settings,
                         SettingsStore settingsStore,
                         UpdateService updateService,
                         ClientLaunchService clientLaunchService) {
        super("Jallelix Launcher");
        this.installDir = installDir;
        this.settings = settings;
        // Applied to the settings object that was passed in. launchClient applies it again before
        // each launch.
        this.settings.applyProductionDefaults();
        this.settingsStore = settingsStore;
        this.updateService = updateService;
        this.clientLaunchService = clientLaunchService;

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setMinimumSize(new Dimension(640, 520));
        setLocationRelativeTo(null);
        getContentPane().setBackground(Theme.BACKGROUND);
        setLayout(new BorderLayout(12, 12));

        add(buildHeader(), BorderLayout.NORTH);
        add(buildCenter(), BorderLayout.CENTER);
        add(buildFooter(), BorderLayout.SOUTH);

        // Starts with Play and maintenance disabled and the bar spinning, a state that holds until
        // startUpdateCheck finishes on the worker.
        applyWindowIcon();
        wireActions();
        setPlayEnabled(false);
        retryButton.setEnabled(false);
        repairButton.setEnabled(false);
        clearCacheButton.setEnabled(false);
        progressBar.setIndeterminate(true);
    }

    private void applyWindowIcon() {
        Image icon = LauncherAssets.windowIcon();
        if (icon != null) {
            setIconImage(icon);
        }
    }

    /**
     * Returns at once; the check runs after any job already queued on the worker.
     */
    public void startUpdateCheck() {
        executor.submit(this::runUpdateCheck);
    }

    private JPanel buildHeader() {
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setOpaque(false);
        panel.setBorder(new EmptyBorder(16, 20, 0, 20));

        // When no logo could be loaded, the header shows only the title texts.
        ImageIcon logo = LauncherAssets.headerLogo();
        if (logo != null) {
            JLabel logoLabel = new JLabel(logo, SwingConstants.CENTER);
            logoLabel.setBorder(new EmptyBorder(0, 0, 4, 0));
            panel.add(logoLabel, BorderLayout.NORTH);
        }

        JPanel titles = new JPanel(new BorderLayout());
        titles.setOpaque(false);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 28f));
        titleLabel.setForeground(Theme.GOLD);
        subtitleLabel.setForeground(Theme.MUTED);
        subtitleLabel.setFont(subtitleLabel.getFont().deriveFont(Font.PLAIN, 14f));
        titles.add(titleLabel, BorderLayout.CENTER);
        titles.add(subtitleLabel, BorderLayout.SOUTH);

        panel.add(titles, BorderLayout.CENTER);
        return panel;
    }

    private JPanel buildCenter() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.setOpaque(false);
        panel.setBorder(new EmptyBorder(10, 20, 0, 20));

        newsArea.setEditable(false);
        newsArea.setLineWrap(true);
        newsArea.setWrapStyleWord(true);
        newsArea.setBackground(Theme.PANEL);
        newsArea.setForeground(Theme.TEXT);
        newsArea.setBorder(new EmptyBorder(12, 12, 12, 12));
        newsArea.setText("Fetching news from gameserver.example...");

        JScrollPane scrollPane = new JScrollPane(newsArea);
        scrollPane.setBorder(BorderFactory.createLineBorder(Theme.BORDER));
        scrollPane.getViewport().setBackground(Theme.PANEL);

        progressBar.setForeground(Theme.ACCENT);
        progressBar.setBackground(Theme.PANEL);
        progressBar.setStringPainted(true);

        panel.add(scrollPane, BorderLayout.CENTER);

        JPanel statusPanel = new JPanel(new BorderLayout(0, 8));
        statusPanel.setOpaque(false);
        statusLabel.setForeground(Theme.MUTED);
        statusPanel.add(statusLabel, BorderLayout.NORTH);
        statusPanel.add(progressBar, BorderLayout.SOUTH);
        panel.add(statusPanel, BorderLayout.SOUTH);
        return panel;
    }

    private JPanel buildFooter() {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setOpaque(false);
        panel.setBorder(new EmptyBorder(10, 20, 20, 20));

        // The eight buttons fill the 3x3 grid row by row, and the blank panel takes the ninth
        // cell.
        JPanel links = new JPanel(new GridLayout(3, 3, 8, 8));
        links.setOpaque(false);
        links.add(discordButton);
        links.add(websiteButton);
        links.add(voteButton);
        links.add(storeButton);
        links.add(settingsButton);
        links.add(retryButton);
        links.add(repairButton);
        links.add(clearCacheButton);
        links.add(new JPanel());

        JPanel playRow = new JPanel(new BorderLayout());
        playRow.setOpaque(false);
        // Only the height of 48 matters here, because the SOUTH slot stretches the row to the
        // footer's full width.
        playButton.setPreferredSize(new Dimension(0, 48));
        playButton.setFont(playButton.getFont().deriveFont(Font.BOLD, 18f));
        playRow.add(playButton, BorderLayout.CENTER);

        panel.add(links, BorderLayout.NORTH);
        panel.add(playRow, BorderLayout.SOUTH);
        return panel;
    }

    private void wireActions() {
        // Launching runs on the worker so file checks and process start do not block the event
        // thread; it waits behind any update in progress.
        playButton.addActionListener(e -> executor.submit(this::launchClient));
        retryButton.addActionListener(e -> startUpdateCheck());
        repairButton.addActionListener(e -> confirmRepairClient());
        clearCacheButton.addActionListener(e -> confirmClearCache());
        settingsButton.addActionListener(e -> openSettings());
        // URLs are read at click time, so values copied in from a manifest or saved settings apply
        // without rewiring.
        discordButton.addActionListener(e -> openUrl(settings.getDiscordUrl()));
        websiteButton.addActionListener(e -> openUrl(settings.getWebsiteUrl()));
        voteButton.addActionListener(e -> openUrl(settings.getVoteUrl()));
        storeButton.addActionListener(e -> openUrl(settings.getStoreUrl()));
    }

    /**
     * Runs on the worker thread and performs every step of one check in sequence. It is also
     * called directly by runRepairClient on that same thread.
     */
    private void runUpdateCheck() {
        // Posted asynchronously, but the event queue is first-in first-out, so this reset always
        // lands before the progress updates posted later in this method.
        SwingUtilities.invokeLater(() -> {
            setPlayEnabled(false);
            retryButton.setEnabled(false);
            repairButton.setEnabled(false);
            clearCacheButton.setEnabled(false);
            progressBar.setIndeterminate(true);
            progressBar.setString("Checking...");
            statusLabel.setText("Connecting to gameserver.example...");
        });
        LauncherLog.info("Checking for updates");

        try {
            // If the fetch throws, the previous manifest stays in the field and the catch block
            // below reports the error.
            latestManifest = updateService.fetchManifest();
            applyManifestToSettings(latestManifest);

            // The lambda reads the latestManifest field when the event thread runs it, not the
            // value fetched just above. Null or blank news falls back to the welcome text.
            SwingUtilities.invokeLater(() -> newsArea.setText(
                    latestManifest.getNews() != null && !latestManifest.getNews().isBlank()
                            ? latestManifest.getNews()
                            : "Welcome to Jallelix."));

            // In the up-to-date path, settings changed by applyManifestToSettings are not saved
            // here, because the method returns before settingsStore.save.
            if (!updateService.isUpdateRequired(settings.getLocalVersion(), latestManifest)) {
                LauncherLog.info("Client is up to date (" + settings.getLocalVersion() + ")");
                SwingUtilities.invokeLater(() -> {
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(100);
                    progressBar.setString("Up to date");
                    statusLabel.setText("Version " + settings.getLocalVersion() + " ready.");
                    setPlayEnabled(true);
                    setMaintenanceEnabled(true);
                });
                return;
            }

            LauncherLog.info("Update required to version " + latestManifest.getVersion());
            SwingUtilities.invokeLater(() -> {
                progressBar.setIndeterminate(false);
                progressBar.setValue(0);
                statusLabel.setText("Updating to version " + latestManifest.getVersion() + "...");
            });

            // Each progress report is forwarded to the event thread. A negative percent switches
            // the bar to indeterminate; 42, for example, shows a bar at 42 labelled "42%".
            updateService.applyUpdate(latestManifest, progress ->
                    SwingUtilities.invokeLater(() -> {
                        if (progress.percent() >= 0) {
                            progressBar.setIndeterminate(false);
                            progressBar.setValue(progress.percent());
                            progressBar.setString(progress.percent() + "%");
                        } else {
                            progressBar.setIndeterminate(true);
                        }
                        statusLabel.setText(progress.status());
                    }));

            // Settings are saved only after applyUpdate returns normally. A fresh
            // ClientLaunchService is then built from them, so Play uses the post-update settings.
            settingsStore.save(settings);
            this.clientLaunchService = new ClientLaunchService(installDir, settings);
            LauncherLog.info("Update finished (" + settings.getLocalVersion() + ")");

            SwingUtilities.invokeLater(() -> {
                progressBar.setIndeterminate(false);
                progressBar.setValue(100);
                progressBar.setString("Ready");
                statusLabel.setText("Version " + settings.getLocalVersion() + " installed.");
                setPlayEnabled(true);
                setMaintenanceEnabled(true);
            });

        } catch (Exception ex) {
            LauncherLog.error("Update failed", ex);
            SwingUtilities.invokeLater(() -> {
                progressBar.setIndeterminate(false);
                progressBar.setValue(0);
                progressBar.setString("Error");
                statusLabel.setText("Update failed: " + friendlyError(ex));
                retryButton.setEnabled(true);
                setMaintenanceEnabled(true);
                if (Files.isRegularFile(LauncherPaths.clientJar(installDir))) {
                    setPlayEnabled(true);
                    statusLabel.setText(statusLabel.getText() + " (offline: existing client found)");
                }
            });
        }
    }

    /**
     * Shown on the event thread. Only an explicit Yes queues the repair, so closing the dialog or
     * choosing No does nothing.
     */
    private void confirmRepairClient() {
        int choice = JOptionPane.showConfirmDialog(
                this,
                "Repair Client will delete your local client, cache, and config,\n"
                        + "then download everything again from gameserver.example.\n\n"
                        + "Use this if the game will not start or files look corrupted.\n\n"
                        + "Continue?",
                "Repair Client",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }
        executor.submit(this::runRepairClient);
    }

    /**
     * On success the method calls runUpdateCheck directly, so the fresh download happens inside
     * this same worker job instead of being queued after it.
     */
    private void runRepairClient() {
        SwingUtilities.invokeLater(() -> {
            setPlayEnabled(false);
            retryButton.setEnabled(false);
            repairButton.setEnabled(false);
            clearCacheButton.setEnabled(false);
            progressBar.setIndeterminate(true);
            progressBar.setString("Repairing...");
            statusLabel.setText("Repairing client files...");
        });

        try {
            ClientRepairService repairService = new ClientRepairService(installDir, settings);
            // Settings are passed in and saved right afterwards, before the launch service is
            // rebuilt from them.
            repairService.repairClient(settings);
            settingsStore.save(settings);
            this.clientLaunchService = new ClientLaunchService(installDir, settings);
            LauncherLog.info("Repair complete; re-downloading client files");
            runUpdateCheck();
        } catch (Exception ex) {
            LauncherLog.error("Repair failed", ex);
            // The error dialog is opened inside the posted block so that it runs on the event
            // thread.
            SwingUtilities.invokeLater(() -> {
                progressBar.setIndeterminate(false);
                progressBar.setString("Error");
                statusLabel.setText("Repair failed: " + friendlyError(ex));
                retryButton.setEnabled(true);
                setMaintenanceEnabled(true);
                JOptionPane.showMessageDialog(this,
                        "Repair failed.\n\n" + friendlyError(ex) + "\n\nTry again or check launcher.log in:\n"
                                + installDir,
                        "Repair failed",
                        JOptionPane.ERROR_MESSAGE);
            });
        }
    }

    /**
     * Same confirmation pattern as confirmRepairClient: only Yes queues the work.
     */
    private void confirmClearCache() {
        int choice = JOptionPane.showConfirmDialog(
                this,
                "Clear Cache will delete the game cache folder and download it again.\n\n"
                        + "Your account and settings are not affected.\n\n"
                        + "Continue?",
                "Clear Cache",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }
        executor.submit(this::runClearCache);
    }

    private void runClearCache() {
        SwingUtilities.invokeLater(() -> {
            setPlayEnabled(false);
            retryButton.setEnabled(false);
            repairButton.setEnabled(false);
            clearCacheButton.setEnabled(false);
            progressBar.setIndeterminate(true);
            progressBar.setString("Clearing...");
            statusLabel.setText("Clearing game cache...");
        });

        try {
            ClientRepairService repairService = new ClientRepairService(installDir, settings);
            // The cache is deleted before any manifest is fetched, so a failed fetch below leaves
            // the cache empty and ends in the catch block.
            repairService.clearCache();

            // Reuses the last manifest and contacts the server only when no check has succeeded
            // yet.
            VersionManifest manifest = latestManifest != null ? latestManifest : updateService.fetchManifest();
            repairService.redownloadCache(manifest, progress ->
                    SwingUtilities.invokeLater(() -> {
                        if (progress.percent() >= 0) {
                            progressBar.setIndeterminate(false);
                            progressBar.setValue(progress.percent());
                            progressBar.setString(progress.percent() + "%");
                        } else {
                            progressBar.setIndeterminate(true);
                        }
                        statusLabel.setText(progress.status());
                    }));

            LauncherLog.info("Cache cleared and re-downloaded");
            SwingUtilities.invokeLater(() -> {
                progressBar.setIndeterminate(false);
                progressBar.setValue(100);
                progressBar.setString("Ready");
                statusLabel.setText("Cache cleared. Version " + settings.getLocalVersion() + " ready.");
                // No full update check runs here, so Play is enabled only when the client jar is
                // actually present.
                setPlayEnabled(Files.isRegularFile(LauncherPaths.clientJar(installDir)));
                setMaintenanceEnabled(true);
            });
        } catch (Exception ex) {
            LauncherLog.error("Clear cache failed", ex);
            SwingUtilities.invokeLater(() -> {
                progressBar.setIndeterminate(false);
                progressBar.setString("Error");
                statusLabel.setText("Clear cache failed: " + friendlyError(ex));
                retryButton.setEnabled(true);
                setMaintenanceEnabled(true);
                JOptionPane.showMessageDialog(this,
                        "Could not clear or re-download the cache.\n\n" + friendlyError(ex)
                                + "\n\nTry Repair Client or check launcher.log.",
                        "Clear cache failed",
                        JOptionPane.ERROR_MESSAGE);
            });
        }
    }

    /**
     * Only non-null, non-blank manifest values overwrite settings, so absent fields keep their
     * current values. Client arguments are always reset to LauncherConstants.CLIENT_ARGS, whatever
     * the manifest holds. The JavConfigUrl value is also skipped when
     * LauncherConstants.isForbiddenUrl rejects it.
     */
    private void applyManifestToSettings(VersionManifest manifest) {
        if (manifest.getClientJvmArgs() != null && !manifest.getClientJvmArgs().isBlank()) {
            settings.setClientJvmArgs(manifest.getClientJvmArgs());
        }
        settings.setClientArgs(LauncherConstants.CLIENT_ARGS);
        if (manifest.getJavConfigUrl() != null && !manifest.getJavConfigUrl().isBlank()
                && !LauncherConstants.isForbiddenUrl(manifest.getJavConfigUrl())) {
            settings.setJavConfigUrl(manifest.getJavConfigUrl());
        }
        if (manifest.getWebsiteUrl() != null && !manifest.getWebsiteUrl().isBlank()) {
            settings.setWebsiteUrl(manifest.getWebsiteUrl());
        }
        if (manifest.getDiscordUrl() != null && !manifest.getDiscordUrl().isBlank()) {
            settings.setDiscordUrl(manifest.getDiscordUrl());
        }
        if (manifest.getVoteUrl() != null && !manifest.getVoteUrl().isBlank()) {
            settings.setVoteUrl(manifest.getVoteUrl());
        }
        if (manifest.getStoreUrl() != null && !manifest.getStoreUrl().isBlank()) {
            settings.setStoreUrl(manifest.getStoreUrl());
        }
    }

    /**
     * Runs on the worker. A missing client jar is raised as an IOException so it goes through the
     * same error dialog as a failed launch. Once the process has started, the window is disposed.
     */
    private void launchClient() {
        try {
            settings.applyProductionDefaults();
            if (!Files.isRegularFile(LauncherPaths.clientJar(installDir))) {
                throw new IOException("Client not installed yet. Wait for the update to finish or click Repair Client.");
            }
            LauncherLog.info("Launching client");
            clientLaunchService.launch();
            LauncherLog.info("Client process started");
            dispose();
        } catch (IOException ex) {
            LauncherLog.error("Client launch failed", ex);
            // The dialog is chosen by a case-insensitive search for "java" anywhere in the
            // message. For example, "Java 17 not found" gets the Java dialog, while the
            // not-installed message above gets the repair dialog.
            boolean javaIssue = ex.getMessage() != null && ex.getMessage().toLowerCase().contains("java");
            String title = javaIssue ? "Java 17 required" : "Could not start game";
            String msg = friendlyError(ex);
            if (javaIssue) {
                msg = msg + "\n\nClick OK, then choose \"Download Java 17\" if prompted.";
            } else {
                msg = msg + "\n\nTry Repair Client, or check launcher.log in:\n" + installDir;
            }

            // Copied into an effectively final variable because msg is reassigned above, and a
            // lambda can only capture effectively final locals.
            String dialogMsg = msg;
            SwingUtilities.invokeLater(() -> {
                Object[] options = javaIssue
                        ? new Object[]{"Download Java 17", "Close"}
                        : new Object[]{"Repair Client", "Close"};
                int choice = JOptionPane.showOptionDialog(
                        this,
                        dialogMsg,
                        title,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        null,
                        options,
                        options[0]);

                // Index 0 is the first option, "Download Java 17" or "Repair Client". Closing the
                // dialog returns -1 and does nothing; the repair path still asks for confirmation
                // first.
                if (choice == 0) {
                    if (javaIssue) {
                        JavaRuntimeCheck.openJavaDownloadPage();
                    } else {
                        confirmRepairClient();
                    }
                }
            });
        }
    }

    /**
     * Runs on the event thread. The result is read as soon as setVisible returns. The services are
     * rebuilt only when the save succeeds, so they pick up the new settings object.
     */
    private void openSettings() {
        SettingsDialog dialog = new SettingsDialog(this, settings);
        dialog.setVisible(true);
        if (dialog.isSaved()) {
            settings = dialog.getSettings();
            try {
                settingsStore.save(settings);
                this.updateService = new UpdateService(installDir, settings);
                this.clientLaunchService = new ClientLaunchService(installDir, settings);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Could not save settings", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Blank links are ignored. Any failure, such as a malformed URI rejected by URI.create or a
     * desktop without browse support, ends in the same error dialog.
     */
    private void openUrl(String url) {
        if (url == null || url.isBlank()) {
            return;
        }
        try {
            Desktop.getDesktop().browse(URI.create(url));
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Could not open " + url, "Browser error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Besides enabling the button, this swaps its colours so the disabled state is visible under
     * the custom theme.
     */
    private void setPlayEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        playButton.setBackground(enabled ? Theme.ACCENT : Theme.PANEL);
        playButton.setForeground(enabled ? Theme.TEXT : Theme.MUTED);
    }

    /**
     * Groups the three buttons that every job disables at its start and re-enables when it ends.
     */
    private void setMaintenanceEnabled(boolean enabled) {
        retryButton.setEnabled(enabled);
        repairButton.setEnabled(enabled);
        clearCacheButton.setEnabled(enabled);
    }

    /**
     * Falls back to the exception's simple class name; a NullPointerException with no message, for
     * example, shows as "NullPointerException".
     */
    private static String friendlyError(Throwable ex) {
        String message = ex.getMessage();
        if (message == null || message.isBlank()) {
            return ex.getClass().getSimpleName();
        }
        return message;
    }

    /**
     * Gives every button the same theme colours, a line border and no focus outline.
     */
    private static JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setFocusPainted(false);
        button.setBackground(Theme.PANEL);
        button.setForeground(Theme.TEXT);
        button.setBorder(BorderFactory.createLineBorder(Theme.BORDER));
        return button;
    }
}
