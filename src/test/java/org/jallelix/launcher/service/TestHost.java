package org.jallelix.launcher.service;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jallelix.launcher.model.LauncherSettings;

/** Launcher web host for tests on 127.0.0.2: version.json, client.jar, jav_config.ws and cache.zip. */
final class TestHost implements AutoCloseable {
    static final String CACHE_FILE = "main_file_cache.dat2";
    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();

    TestHost() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads the actual port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.2", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is looked up, so query strings are ignored and any unknown path gets
            // 404.
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends headers with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Files are added after start, so requests are expected only after the constructor has
        // returned.
        files.put("/client.jar", bytes("client"));
        files.put("/jav_config.ws", bytes("codebase=test\n"));
        files.put("/cache.zip", cacheZip());
        // The manifest has no jav_config URL; that URL comes from settings().
        files.put("/version.json", bytes("{\"version\":\"1.2.3\",\"clientUrl\":\"" + url("/client.jar")
                + "\",\"cacheUrl\":\"" + url("/cache.zip") + "\"}"));
    }

    /** Points user.home at the test's folder and returns the launcher's data folder there. */
    static Path useHome(Path home) {
        System.setProperty("user.home", home.toString());
        return LauncherPaths.resolveInstallDir();
    }

    String url(String path) {
        return "http://127.0.0.2:" + server.getAddress().getPort() + path;
    }

    LauncherSettings settings() {
        LauncherSettings settings = new LauncherSettings();
        settings.setVersionUrl(url("/version.json"));
        settings.setJavConfigUrl(url("/jav_config.ws"));
        return settings;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static byte[] cacheZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The entry sits in an idx folder with no separate folder entry, so unpacking must
            // create parent folders itself.
            zip.putNextEntry(new ZipEntry("idx/" + CACHE_FILE));
            zip.write(bytes("cache"));
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
