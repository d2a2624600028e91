/*
 * Decodes UTF-8 JSON text from a stream into an instance of the requested class using one shared
 * Gson instance.
 */
package org.jallelix.launcher.service;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class Json {
    private static final Gson GSON = new Gson();

    private Json() {}

    static <T> T read(InputStream in, Class<T> type) {
        return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
    }
}
