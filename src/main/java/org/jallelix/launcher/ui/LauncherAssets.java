/*
 * Reads the logo image once, when the class is first used, and hands out copies scaled to a fixed
 * width, with the height following the source aspect ratio. Both accessors return null when the
 * image could not be loaded, so callers must check before using the result.
 */
package org.jallelix.launcher.ui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads launcher image resources.
 */
public final class LauncherAssets {

    private static final String LOGO_RESOURCE = "/logo.png";
    private static final int HEADER_LOGO_WIDTH = 220;
    /**
     * Holds null if the resource is absent, reading it fails, or ImageIO finds no reader for the
     * data. Because it is static, decoding happens once per class load.
     */
    private static final BufferedImage LOGO_SOURCE = loadLogoSource();

    private LauncherAssets() {
    }

    public static ImageIcon headerLogo() {
        if (LOGO_SOURCE == null) {
            return null;
        }
        int height = scaleHeight(LOGO_SOURCE.getWidth(), LOGO_SOURCE.getHeight(), HEADER_LOGO_WIDTH);
        Image scaled = LOGO_SOURCE.getScaledInstance(HEADER_LOGO_WIDTH, height, Image.SCALE_SMOOTH);
        return new ImageIcon(scaled);
    }

    public static Image windowIcon() {
        if (LOGO_SOURCE == null) {
            return null;
        }
        int size = 64;
        int height = scaleHeight(LOGO_SOURCE.getWidth(), LOGO_SOURCE.getHeight(), size);
        return LOGO_SOURCE.getScaledInstance(size, height, Image.SCALE_SMOOTH);
    }

    private static BufferedImage loadLogoSource() {
        URL url = LauncherAssets.class.getResource(LOGO_RESOURCE);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return ImageIO.read(Objects.requireNonNull(in));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Example: an 800x400 source at target 220 gives round(400*220/800) = 110. A zero width yields
     * a square, and the result never drops below 1.
     */
    private static int scaleHeight(int width, int height, int targetWidth) {
        if (width <= 0) {
            return targetWidth;
        }
        return Math.max(1, (int) Math.round((double) height * targetWidth / width));
    }
}
