/*
 * Checks a remote JSON version manifest against the locally recorded version and installs the
 * client jar, the jav_config file and a cache zip over HTTP, unpacking the zip into the cache
 * folder. Every request goes through open, which turns status 400 and above into an IOException.
 * Every file goes through download, which writes a .part file in the downloads folder and moves it
 * into place only once the whole body has been read. applyUpdate runs the three downloads in order
 * and records the manifest version only after all of them succeed, so a failure leaves the old
 * version recorded and the next check asks again.
 */
package org.jallelix.launcher.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jallelix.launcher.LauncherConstants;
import org.jallelix.launcher.model.LauncherSettings;
import org.jallelix.launcher.model.VersionManifest;

/** Fetches the version manifest and downloads the client, jav_config and cache. */
public final class UpdateService {
    /**
     * Shared by every instance and by the static helpers; redirects are followed, and connecting
     * gives up after 15 seconds.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(15))
            .build();

    private final Path installDir;
    private final LauncherSettings settings;

    public UpdateService(Path installDir, LauncherSettings settings) {
        this.installDir = installDir;
        this.settings = settings;
    }

    /**
     * The response stream is closed even when JSON parsing fails, and an HTTP error status has
     * already become an IOException inside open.
     */
    public VersionManifest fetchManifest() throws IOException {
        LauncherLog.info("Fetching version manifest from " + settings.getVersionUrl());
        try (InputStream in = open(settings.getVersionUrl()).body()) {
            return Json.read(in, VersionManifest.class);
        }
    }

    /**
     * Any difference counts, not only a newer remote version: a manifest "1.2.3" against a local
     * "1.3.0" still returns true.
     */
    public boolean isUpdateRequired(String localVersion, VersionManifest manifest) {
        return !manifest.getVersion().equals(localVersion);
    }

    public void applyUpdate(VersionManifest manifest, Consumer<UpdateProgress> progress) throws IOException {
        // A missing or blank client URL in the manifest falls back to the built-in default, while
        // the jav_config URL comes only from settings.
        download(orDefault(manifest.getClientUrl(), LauncherConstants.CLIENT_JAR_URL),
                LauncherPaths.clientJar(installDir), "Downloading client...", progress);
        download(settings.getJavConfigUrl(),
                LauncherPaths.javConfigFile(installDir), "Downloading jav_config...", progress);
        applyCacheUpdate(manifest, progress);
        // Set last so that an exception in any earlier step leaves the old local version and
        // isUpdateRequired stays true.
        settings.setLocalVersion(manifest.getVersion());
    }

    /**
     * Can also be called alone to refresh only the cache; on that path the recorded version is
     * left unchanged.
     */
    public void applyCacheUpdate(VersionManifest manifest, Consumer<UpdateProgress> progress) throws IOException {
        Path zip = LauncherPaths.downloadsDir(installDir).resolve("cache.zip");
        download(orDefault(manifest.getCacheUrl(), LauncherConstants.CACHE_ZIP_URL), zip, "Downloading cache...", progress);
        // -1 tells the consumer that this step has no percentage.
        progress.accept(new UpdateProgress(-1, "Unpacking cache..."));
        // Normalized so that the startsWith check below compares two paths of the same form.
        Path cacheDir = LauncherPaths.jagexCacheDir().normalize();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                Path target = cacheDir.resolve(entry.getName()).normalize();
                // An entry name such as "../x" normalizes to a path outside cacheDir and is
                // rejected before it is written, though entries unpacked before it stay on disk.
                if (!target.startsWith(cacheDir)) {
                    throw new IOException("Cache entry outside the cache folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // A zip may list a file without a separate entry for its folder, as TestHost's
                    // "idx/" entry does, so parents are created for each file.
                    Files.createDirectories(target.getParent());
                    // Copying from a ZipInputStream stops at the end of the current entry, so each
                    // file gets only its own bytes.
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Reached only after a complete unpack; on an exception the zip stays in the downloads
        // folder.
        Files.deleteIfExists(zip);
    }

    public static void deleteDirectory(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        }
    }

    /**
     * True only if at least one regular file exists anywhere under the cache folder; empty folders
     * do not count, and a missing or unreadable folder gives false.
     */
    public static boolean isCacheInstalled() {
        try (Stream<Path> paths = Files.walk(LauncherPaths.jagexCacheDir())) {
            return paths.anyMatch(Files::isRegularFile);
        } catch (IOException ex) {
            return false;
        }
    }

    /** Downloads into the downloads folder first and moves the file into place when complete. */
    private void download(String url, Path target, String status, Consumer<UpdateProgress> progress)
            throws IOException {
        LauncherLog.info("Downloading " + url);
        // For a target of client.jar the partial file is client.jar.part in the downloads folder.
        Path partial = LauncherPaths.downloadsDir(installDir).resolve(target.getFileName() + ".part");
        Files.createDirectories(partial.getParent());
        HttpResponse<InputStream> response = open(url);
        // A missing Content-Length gives -1, and then every progress report carries -1.
        long total = response.headers().firstValueAsLong("Content-Length").orElse(-1);
        progress.accept(new UpdateProgress(total > 0 ? 0 : -1, status));
        try (InputStream in = response.body(); OutputStream out = Files.newOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = 0;
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
                done += read;
                // With total 1000 and 250 bytes done, percent is 25; only a rise is reported, so
                // at most 100 updates are sent, and none after the first when the length is
                // unknown.
                int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : -1;
                if (percent > lastPercent) {
                    lastPercent = percent;
                    progress.accept(new UpdateProgress(percent, status));
                }
            }
        }
        Files.createDirectories(target.getParent());
        // Any old file is replaced only after the body has been read in full, so a broken download
        // leaves the previous target in place.
        Files.move(partial, target, StandardCopyOption.REPLACE_EXISTING);
    }

    private static HttpResponse<InputStream> open(String url) throws IOException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).GET().build();
        HttpResponse<InputStream> response;
        try {
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofInputStream());
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers can still see the interruption after it
            // becomes an IOException.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while downloading " + url);
        }
        if (response.statusCode() >= 400) {
            // The body is closed before throwing so the connection is released.
            response.body().close();
            throw new IOException("HTTP " + response.statusCode() + " from " + url);
        }
        return response;
    }

    private static String orDefault(String url, String fallback) {
        // Null, empty and whitespace-only values all pick the fallback.
        return url == null || url.isBlank() ? fallback : url;
    }

    /**
     * percent is 0 to 100, or -1 when no percentage is known.
     */
    public record UpdateProgress(int percent, String status) {}
}
