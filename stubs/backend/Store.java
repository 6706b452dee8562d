// Stand-in for the app's own server (not available): the data it works on, held in memory.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's data, held in memory and seeded from the JSON files of stubs/backend/seed/ under the
 * working directory (or the folder or file that the system property "xjz.backend.seed" names): the
 * top-level members of all the files, one file per area. Uploaded files are kept too, and they
 * and the seed folder's other files (the app update under download/) are served at their addresses.
 * Endpoints read and change it while holding its lock (StandInBackend runs each one so); others
 * take the lock themselves (synchronized (store) { ... }).
 */
public class Store {

    public static final String SEED_PROPERTY = "xjz.backend.seed";
    public static final String DEFAULT_SEED = "stubs/backend/seed";

    private final JsonObject data;
    /** The seed folder, whose other files (download/...) are served as they are. */
    private final Path folder;
    /** Issued server tokens and the time (ms) each was issued. */
    private final Map<String, Long> tokens = new HashMap<>();
    /** Uploaded files by the address (path under API.BASE) handed out for each. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    Store(JsonObject data, Path folder) {
        this.data = data;
        this.folder = folder;
    }

    static Store load() throws IOException {
        Path seed = Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED));
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(seed)) {
            try (DirectoryStream<Path> dir = Files.newDirectoryStream(seed, "*.json")) {
                for (Path file : dir) {
                    files.add(file);
                }
            }
            Collections.sort(files);
        } else {
            files.add(seed);
        }
        JsonObject data = new JsonObject();
        for (Path file : files) {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        return new Store(data, Files.isDirectory(seed) ? seed : seed.toAbsolutePath().getParent());
    }

    /** The whole data tree (seeded collections and settings); change it only under the lock. */
    public JsonObject data() {
        return data;
    }

    /** Keeps an uploaded file's bytes under the address handed out for it. */
    public synchronized void keepUpload(String path, byte[] bytes) {
        uploads.put(path, bytes);
    }

    /** The bytes of an address: an upload, else a file of the seed folder; null when neither. */
    public synchronized byte[] file(String path) throws IOException {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        Path file = folder.resolve(path).normalize();
        return file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** A setting from the seed's "settings" object. */
    public synchronized long settingLong(String name, long defValue) {
        JsonObject settings = data.getAsJsonObject("settings");
        return settings != null && settings.has(name) ? settings.get(name).getAsLong() : defValue;
    }

    /** A new server token, remembered with its issue time. */
    public synchronized String issueToken() {
        String token = Json.randomHex(16);
        tokens.put(token, System.currentTimeMillis());
        return token;
    }

    /** The tokens issued and not older than the seed's token_ttl_seconds. */
    public synchronized Iterable<String> liveTokens() {
        long ttlMs = settingLong("token_ttl_seconds", 7200) * 1000L;
        long now = System.currentTimeMillis();
        Map<String, Long> live = new HashMap<>();
        for (Map.Entry<String, Long> e : tokens.entrySet()) {
            if (now - e.getValue() <= ttlMs) {
                live.put(e.getKey(), e.getValue());
            }
        }
        return live.keySet();
    }
}
