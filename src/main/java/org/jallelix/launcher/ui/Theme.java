/*
 * Fixed dark color palette shared by the ui package's Swing components; the class is
 * package-private and its private constructor prevents instances.
 */
package org.jallelix.launcher.ui;

import java.awt.Color;

final class Theme {
    static final Color BACKGROUND = new Color(18, 16, 22);
    static final Color PANEL = new Color(30, 24, 34);
    static final Color BORDER = new Color(88, 62, 42);
    static final Color GOLD = new Color(214, 166, 92);
    static final Color ACCENT = new Color(122, 46, 28);
    static final Color TEXT = new Color(235, 228, 214);
    static final Color MUTED = new Color(160, 148, 132);

    private Theme() {
    }
}
