// Stand-in for the institution's school server (which can't be had here): its data store.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's data: one JSON tree in memory, loaded at start from the seed file and changed by
 * every write the handlers make (nothing is written back to the file). The tree is organised by
 * collection: each top-level member is an array of records ("institutions", "staff",
 * "attachments", "crashReports", ...) or a settings object ("appVersion"). Handlers of each screen
 * read and change it through these small helpers; the router runs every handler while holding this
 * object's lock, so a handler's reads and writes are never interleaved with another request's.
 */
public final class Store {

    private final JsonObject root;
    private long sequence;

    private Store(JsonObject root) {
        this.root = root;
    }

    /**
     * Reads the seed file (UTF-8 JSON object), then each part's own seed beside it
     * ("seed-*.json", in name order), merged in: records of a collection are added, except that a
     * record whose "_id" is already there adds its fields to that record (text lists are joined);
     * settings objects add their members. A part seed's own "_about..." text stays its own.
     */
    public static Store load(Path seed) {
        JsonObject root = read(seed);
        Path folder = seed.toAbsolutePath().getParent();
        List<Path> parts = new ArrayList<>();
        try (DirectoryStream<Path> found = Files.newDirectoryStream(folder, "seed-*.json")) {
            found.forEach(parts::add);
        } catch (IOException e) {
            throw new IllegalStateException("cannot list the part seeds in " + folder, e);
        }
        Collections.sort(parts);
        for (Path part : parts) {
            for (Map.Entry<String, JsonElement> member : read(part).entrySet()) {
                if (!member.getKey().startsWith("_about")) {
                    merge(root, member.getKey(), member.getValue());
                }
            }
        }
        return new Store(root);
    }

    private static JsonObject read(Path seed) {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (!parsed.isJsonObject()) {
                throw new IllegalStateException("seed file " + seed + " does not hold a JSON object");
            }
            return parsed.getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed file " + seed.toAbsolutePath()
                    + " (set -Dcamu.stub.seed=<path> or start from the project root)", e);
        }
    }

    private static void merge(JsonObject root, String name, JsonElement added) {
        JsonElement existing = root.get(name);
        if (existing != null && existing.isJsonArray() && added.isJsonArray()) {
            for (JsonElement record : added.getAsJsonArray()) {
                JsonObject same = null;
                String id = record.isJsonObject() ? text(record.getAsJsonObject(), "_id") : null;
                for (JsonElement old : existing.getAsJsonArray()) {
                    if (id != null && old.isJsonObject() && id.equals(text(old.getAsJsonObject(), "_id"))) {
                        same = old.getAsJsonObject();
                    }
                }
                if (same == null) {
                    existing.getAsJsonArray().add(record);
                    continue;
                }
                for (Map.Entry<String, JsonElement> field : record.getAsJsonObject().entrySet()) {
                    JsonElement before = same.get(field.getKey());
                    if (before != null && before.isJsonArray() && field.getValue().isJsonArray()) {
                        before.getAsJsonArray().addAll(field.getValue().getAsJsonArray());
                    } else {
                        same.add(field.getKey(), field.getValue());
                    }
                }
            }
        } else if (existing != null && existing.isJsonObject() && added.isJsonObject()) {
            for (Map.Entry<String, JsonElement> member : added.getAsJsonObject().entrySet()) {
                existing.getAsJsonObject().add(member.getKey(), member.getValue());
            }
        } else {
            root.add(name, added);
        }
    }

    /** The records of a collection; an empty collection is created when the seed has none. */
    public synchronized JsonArray collection(String name) {
        JsonElement element = root.get(name);
        if (element == null || !element.isJsonArray()) {
            JsonArray created = new JsonArray();
            root.add(name, created);
            return created;
        }
        return element.getAsJsonArray();
    }

    /** A settings object of the seed (e.g. "appVersion"); an empty one when missing. */
    public synchronized JsonObject settings(String name) {
        JsonElement element = root.get(name);
        if (element == null || !element.isJsonObject()) {
            JsonObject created = new JsonObject();
            root.add(name, created);
            return created;
        }
        return element.getAsJsonObject();
    }

    /** The records of a collection that match. */
    public synchronized List<JsonObject> find(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : collection(collection)) {
            if (element.isJsonObject() && filter.test(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** The first record whose field holds exactly this text, or null. */
    public synchronized JsonObject findOne(String collection, String field, String value) {
        if (value == null) {
            return null;
        }
        List<JsonObject> found = find(collection, record -> value.equals(text(record, field)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first record whose field holds this text, ignoring case, or null. */
    public synchronized JsonObject findOneIgnoreCase(String collection, String field, String value) {
        if (value == null) {
            return null;
        }
        List<JsonObject> found = find(collection, record -> value.equalsIgnoreCase(text(record, field)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a record to a collection, giving it an "_id" (prefix + number) when it has none. */
    public synchronized JsonObject insert(String collection, String idPrefix, JsonObject record) {
        if (text(record, "_id") == null) {
            record.addProperty("_id", newId(idPrefix));
        }
        collection(collection).add(record);
        return record;
    }

    /** A new id, unique in this store's lifetime. */
    public synchronized String newId(String prefix) {
        sequence++;
        return prefix + "-" + System.currentTimeMillis() + "-" + sequence;
    }

    /** A field as text (numbers and booleans as written), or null when missing or JSON null. */
    public static String text(JsonObject record, String field) {
        if (record == null) {
            return null;
        }
        JsonElement element = record.get(field);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }

    /** A boolean field ("true"/true), false when missing. */
    public static boolean flag(JsonObject record, String field) {
        String value = text(record, field);
        return value != null && Boolean.parseBoolean(value);
    }

    /** An integer field, the fallback when missing or not a number. */
    public static int number(JsonObject record, String field, int fallback) {
        String value = text(record, field);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** An object field, or null. */
    public static JsonObject object(JsonObject record, String field) {
        JsonElement element = record == null ? null : record.get(field);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** An array field of texts (empty when missing). */
    public static List<String> texts(JsonObject record, String field) {
        List<String> values = new ArrayList<>();
        JsonElement element = record == null ? null : record.get(field);
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    values.add(item.getAsString());
                }
            }
        }
        return values;
    }
}
