/*
 * Holds the values of a version manifest. There are getters but no setters, so each default below
 * stays in effect for any field the code that fills the instance does not set. Empty URL strings
 * stand for "not given".
 */
package org.jallelix.launcher.model;

import org.jallelix.launcher.LauncherConstants;

public final class VersionManifest {
    private String version = "0.0.0";
    private String windowsLauncherUrl = "";
    private String clientUrl = "";
    private String cacheUrl = "";
    private String news = "";
    private String javConfigUrl = "";
    /**
     * A fully qualified class name used as the default main class.
     */
    private String clientMainClass = "net.runelite.client.RuneLite";
    private String clientJvmArgs = LauncherConstants.CLIENT_JVM_ARGS;
    private String clientArgs = LauncherConstants.CLIENT_ARGS;
    private String websiteUrl = LauncherConstants.WEBSITE_URL;
    private String discordUrl = LauncherConstants.DISCORD_URL;
    /**
     * These defaults have no ".html" suffix, unlike VOTE_URL and STORE_URL, which LauncherSettings
     * uses. A manifest without these fields therefore yields different links from the settings
     * defaults.
     */
    private String voteUrl = "https://game-server.example/vote";
    private String storeUrl = "https://game-server.example/store";

    public String getVersion() {
        return version;
    }

    public String getWindowsLauncherUrl() {
        return windowsLauncherUrl;
    }

    public String getClientUrl() {
        return clientUrl;
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public String getNews() {
        return news;
    }

    public String getJavConfigUrl() {
        return javConfigUrl;
    }

    public String getClientMainClass() {
        return clientMainClass;
    }

    public String getClientJvmArgs() {
        return clientJvmArgs;
    }

    public String getClientArgs() {
        return clientArgs;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getDiscordUrl() {
        return discordUrl;
    }

    public String getVoteUrl() {
        return voteUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
