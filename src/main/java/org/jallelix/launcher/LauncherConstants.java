/*
 * Holds the launcher's fixed values: the game host and port, download URLs built from one base
 * URL, link targets, default client arguments and the minimum Java version. It also holds two
 * checks that reject disallowed URLs and client argument values. LauncherSettings draws its
 * defaults from these and calls the checks when correcting loaded settings.
 */
package org.jallelix.launcher;

public final class LauncherConstants {
    public static final String GAME_HOST = "play.game-server.example";
    public static final String GAME_HOST_FALLBACK = "203.0.113.10";
    public static final int GAME_PORT = 43594;

    public static final String LAUNCHER_BASE_URL = "https://game-server.example/launcher/";
    /**
     * Each download URL is the base plus a file name. The base ends in a slash, so, for example,
     * the manifest is the base followed by "version.json".
     */
    public static final String VERSION_MANIFEST_URL = LAUNCHER_BASE_URL + "version.json";
    public static final String CLIENT_JAR_URL = LAUNCHER_BASE_URL + "client.jar";
    public static final String CACHE_ZIP_URL = LAUNCHER_BASE_URL + "cache.zip";
    public static final String GAMEPACK_JAR_URL = LAUNCHER_BASE_URL + "gamepack.jar";
    public static final String JAV_CONFIG_URL = LAUNCHER_BASE_URL + "jav_config.ws";

    public static final String WEBSITE_URL = "https://game-server.example";
    public static final String VOTE_URL = "https://game-server.example/vote.html";
    public static final String STORE_URL = "https://game-server.example/store.html";
    public static final String DISCORD_URL = "https://discord.gg/example-invite";

    public static final String CLIENT_JVM_ARGS = "-Xmx2g";
    public static final String CLIENT_ARGS = "--rs RSPS_HOSTED --noupdate";

    public static final int MIN_JAVA_VERSION = 17;
    /**
     * The minimum version is appended as a query value, so changing MIN_JAVA_VERSION also changes
     * this link.
     */
    public static final String JAVA_DOWNLOAD_URL =
            "https://adoptium.net/temurin/releases/?version=" + MIN_JAVA_VERSION;

    private LauncherConstants() {
    }

    /**
     * This is a case-insensitive substring match anywhere in the string, including the path and
     * query. Null or blank returns false, so callers that need a value must test for blank
     * themselves.
     */
    public static boolean isForbiddenUrl(String url) {
        if (url == null || url.isBlank()) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.contains("localhost")
                || lower.contains("127.0.0.1")
                || lower.contains("203.0.113.10")
                || lower.contains("other-server")
                || lower.contains("other_server")
                || lower.contains("dl.other-server.example")
                || lower.contains("raw.githubusercontent.com/some-user/other-server");
    }

    /**
     * Upper-cases before matching, so "--rs rsps_local" is rejected as well. Null or blank returns
     * false.
     */
    public static boolean isForbiddenClientArgs(String args) {
        if (args == null || args.isBlank()) {
            return false;
        }
        String upper = args.toUpperCase();
        return upper.contains("RSPS_LOCAL") || upper.contains("RSPS_BETA");
    }
}
