/*
 * Mutable settings with defaults taken from LauncherConstants. At startup one instance is loaded
 * by SettingsStore and shared by the frame and both services. applyProductionDefaults replaces
 * disallowed or missing values but leaves localVersion and javaPath untouched.
 */
package org.jallelix.launcher.model;

import org.jallelix.launcher.LauncherConstants;

public final class LauncherSettings {
    /**
     * A placeholder until an installed version is recorded. It matches the VersionManifest
     * default.
     */
    private String localVersion = "0.0.0";
    private String versionUrl = LauncherConstants.VERSION_MANIFEST_URL;
    /**
     * Empty by default. applyProductionDefaults never resets it, so a value set here survives
     * correction.
     */
    private String javaPath = "";
    private String clientJvmArgs = LauncherConstants.CLIENT_JVM_ARGS;
    private String clientArgs = LauncherConstants.CLIENT_ARGS;
    private String javConfigUrl = LauncherConstants.JAV_CONFIG_URL;
    private String websiteUrl = LauncherConstants.WEBSITE_URL;
    private String discordUrl = LauncherConstants.DISCORD_URL;
    private String voteUrl = LauncherConstants.VOTE_URL;
    private String storeUrl = LauncherConstants.STORE_URL;

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public String getJavaPath() {
        return javaPath;
    }

    public void setJavaPath(String javaPath) {
        this.javaPath = javaPath;
    }

    public String getClientJvmArgs() {
        return clientJvmArgs;
    }

    public void setClientJvmArgs(String clientJvmArgs) {
        this.clientJvmArgs = clientJvmArgs;
    }

    public String getClientArgs() {
        return clientArgs;
    }

    public void setClientArgs(String clientArgs) {
        this.clientArgs = clientArgs;
    }

    public String getJavConfigUrl() {
        return javConfigUrl;
    }

    public void setJavConfigUrl(String javConfigUrl) {
        this.javConfigUrl = javConfigUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getDiscordUrl() {
        return discordUrl;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }

    public String getVoteUrl() {
        return voteUrl;
    }

    public void setVoteUrl(String voteUrl) {
        this.voteUrl = voteUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    /** Resets forbidden or missing values to the production defaults. */
    public void applyProductionDefaults() {
        // The first three fields are reset only when they match a forbidden pattern. Null or blank
        // values pass unchanged, because the checks return false for them.
        if (isForbiddenUrl(versionUrl)) {
            versionUrl = LauncherConstants.VERSION_MANIFEST_URL;
        }
        if (isForbiddenUrl(javConfigUrl)) {
            javConfigUrl = LauncherConstants.JAV_CONFIG_URL;
        }
        if (isForbiddenClientArgs(clientArgs)) {
            clientArgs = LauncherConstants.CLIENT_ARGS;
        }
        // Link URLs are reset when they are missing as well as when forbidden. For example, a
        // blank website URL becomes WEBSITE_URL.
        if (websiteUrl == null || websiteUrl.isBlank() || isForbiddenUrl(websiteUrl)) {
            websiteUrl = LauncherConstants.WEBSITE_URL;
        }
        if (voteUrl == null || voteUrl.isBlank() || isForbiddenUrl(voteUrl)) {
            voteUrl = LauncherConstants.VOTE_URL;
        }
        if (storeUrl == null || storeUrl.isBlank() || isForbiddenUrl(storeUrl)) {
            storeUrl = LauncherConstants.STORE_URL;
        }
        // The Discord link is reset only when it is missing; it is not checked against the
        // forbidden patterns.
        if (discordUrl == null || discordUrl.isBlank()) {
            discordUrl = LauncherConstants.DISCORD_URL;
        }
        // JVM arguments are checked only for being missing. Any non-blank value is kept as is.
        if (clientJvmArgs == null || clientJvmArgs.isBlank()) {
            clientJvmArgs = LauncherConstants.CLIENT_JVM_ARGS;
        }
    }

    /**
     * Thin delegates, so all matching rules live in LauncherConstants.
     */
    private static boolean isForbiddenUrl(String url) {
        return LauncherConstants.isForbiddenUrl(url);
    }

    private static boolean isForbiddenClientArgs(String args) {
        return LauncherConstants.isForbiddenClientArgs(args);
    }
}
