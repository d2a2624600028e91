/*
 * Lets the user edit launcher settings in a modal dialog and hands the result back only when Save
 * is pressed. The constructor copies the caller's settings, builds a two-column form, and fills
 * each text field from that copy. Save writes the trimmed field texts into the copy, lets the
 * settings object apply its defaults, and closes the dialog. Because the dialog is modal, a caller
 * that shows it should read isSaved once the dialog closes, and take getSettings only when that
 * returns true.
 */
package org.jallelix.launcher.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.jallelix.launcher.LauncherConstants;
import org.jallelix.launcher.model.LauncherSettings;
import org.jallelix.launcher.service.SystemJavaDiscovery;

public final class SettingsDialog extends JDialog {
    private final LauncherSettings settings;
    /**
     * Set only by save(), so Cancel or closing the window leaves it false.
     */
    private boolean saved;

    private final JTextField versionUrlField = new JTextField();
    private final JTextField javaPathField = new JTextField();
    private final JTextField jvmArgsField = new JTextField();
    private final JTextField clientArgsField = new JTextField();
    private final JTextField javConfigField = new JTextField();

    public SettingsDialog(Frame owner, LauncherSettings settings) {
        super(owner, "Launcher Settings", true);
        this.settings = copy(settings);
        setLayout(new BorderLayout(10, 10));
        getContentPane().setBackground(Theme.BACKGROUND);

        JPanel form = new JPanel(new GridBagLayout());
        form.setOpaque(false);
        form.setBorder(new EmptyBorder(16, 16, 16, 16));
        // A single constraints object is reused for every cell; addRow and the detect button
        // advance gridy, so each row lands below the previous one.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 4);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;

        addRow(form, c, "Version manifest URL", versionUrlField);
        addRow(form, c, "Java path (optional)", javaPathField);

        // The detect button gets its own row in the field column, directly under the Java path
        // field, with an empty label cell to its left.
        c.gridx = 1;
        JButton detectJava = new JButton("Auto-detect Java 17+");
        detectJava.addActionListener(e -> autoDetectJava());
        form.add(detectJava, c);
        c.gridy++;

        addRow(form, c, "Client JVM args", jvmArgsField);
        addRow(form, c, "Client args", clientArgsField);
        addRow(form, c, "jav_config URL", javConfigField);

        // Fields are filled from the copy, not from the caller's object, so edits never reach the
        // caller before Save.
        versionUrlField.setText(this.settings.getVersionUrl());
        javaPathField.setText(this.settings.getJavaPath());
        jvmArgsField.setText(this.settings.getClientJvmArgs());
        clientArgsField.setText(this.settings.getClientArgs());
        javConfigField.setText(this.settings.getJavConfigUrl());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        JButton cancel = new JButton("Cancel");
        JButton save = new JButton("Save");
        // Disposing without calling save() leaves both the copy and the saved flag unchanged.
        cancel.addActionListener(e -> dispose());
        save.addActionListener(e -> save());
        buttons.add(cancel);
        buttons.add(save);

        add(form, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Returns the dialog's own copy; its fields change only when save() runs.
     */
    public LauncherSettings getSettings() {
        return settings;
    }

    /**
     * Fills the Java path field only when discovery finds a binary, and tells the user either way;
     * nothing is stored in the settings until Save.
     */
    private void autoDetectJava() {
        Optional<String> discovered = SystemJavaDiscovery.findBestJavaBinary();
        if (discovered.isEmpty()) {
            JOptionPane.showMessageDialog(this,
                    "No Java 17+ install was found.\n\n"
                            + "Install Temurin JDK 17+ from:\n"
                            + LauncherConstants.JAVA_DOWNLOAD_URL,
                    "Java not found",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        javaPathField.setText(discovered.get());
        JOptionPane.showMessageDialog(this,
                "Using:\n" + discovered.get(),
                "Java detected",
                JOptionPane.INFORMATION_MESSAGE);
    }

    private void save() {
        // Values are trimmed so stray whitespace is not stored as part of a URL, path or argument
        // string.
        settings.setVersionUrl(versionUrlField.getText().trim());
        settings.setJavaPath(javaPathField.getText().trim());
        settings.setClientJvmArgs(jvmArgsField.getText().trim());
        settings.setClientArgs(clientArgsField.getText().trim());
        settings.setJavConfigUrl(javConfigField.getText().trim());
        settings.applyProductionDefaults();

        // applyProductionDefaults may have changed these values, so three of the fields are
        // refreshed from the settings object afterwards.
        versionUrlField.setText(settings.getVersionUrl());
        clientArgsField.setText(settings.getClientArgs());
        javConfigField.setText(settings.getJavConfigUrl());

        saved = true;
        dispose();
    }

    /**
     * Puts a muted label in column 0 with weight 0 and the field in column 1 with weight 1, so
     * extra width goes to the field; it then moves c to the next row.
     */
    private static void addRow(JPanel form, GridBagConstraints c, String label, JTextField field) {
        c.gridx = 0;
        c.weightx = 0;
        JLabel jLabel = new JLabel(label);
        jLabel.setForeground(Theme.MUTED);
        form.add(jLabel, c);
        c.gridx = 1;
        c.weightx = 1;
        field.setBackground(Theme.PANEL);
        field.setForeground(Theme.TEXT);
        field.setCaretColor(Theme.TEXT);
        form.add(field, c);
        c.gridy++;
    }

    // The dialog edits a copy so the caller's settings stay untouched until saved.
    private static LauncherSettings copy(LauncherSettings source) {
        // Only the fields listed here carry over; any other state on the source is not copied.
        LauncherSettings copy = new LauncherSettings();
        copy.setLocalVersion(source.getLocalVersion());
        copy.setVersionUrl(source.getVersionUrl());
        copy.setJavaPath(source.getJavaPath());
        copy.setClientJvmArgs(source.getClientJvmArgs());
        copy.setClientArgs(source.getClientArgs());
        copy.setJavConfigUrl(source.getJavConfigUrl());
        copy.setWebsiteUrl(source.getWebsiteUrl());
        copy.setDiscordUrl(source.getDiscordUrl());
        copy.setVoteUrl(source.getVoteUrl());
        copy.setStoreUrl(source.getStoreUrl());
        return copy;
    }
}
