/*
 * Part of the backend replacement (see StubServer): the in-memory tables, loaded from the seed
 * file and changed by the requests. Each table is a list of JSON rows.
 */
package gtctserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Store {
    private final JsonObject tables;
    private final Map<String, Integer> lastIds = new HashMap<>();

    Store(JsonObject seed) {
        this.tables = seed;
    }

    JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    List<JsonObject> all(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (filter.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = all(table, filter);
        return rows.isEmpty() ? null : rows.get(0);
    }

    JsonObject byId(String table, String key, int id) {
        return first(table, row -> row.has(key) && row.get(key).getAsInt() == id);
    }

    /** Adds the row with the next id under key, never one handed out before, and returns that id. */
    int insert(String table, String key, JsonObject row) {
        int next = lastIds.getOrDefault(table, 0) + 1;
        for (JsonElement existing : table(table)) {
            next = Math.max(next, existing.getAsJsonObject().get(key).getAsInt() + 1);
        }
        lastIds.put(table, next);
        row.addProperty(key, next);
        table(table).add(row);
        return next;
    }

    boolean remove(String table, Predicate<JsonObject> filter) {
        JsonArray rows = table(table);
        for (int i = 0; i < rows.size(); i++) {
            if (filter.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

    static int num(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsInt() : 0;
    }

    static double dbl(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsDouble() : 0;
    }
}
