/*
 * Part of the Firestore stand-in (see FirebaseFirestore in this folder): how field values are
 * stored, merged, updated by dotted paths and mapped to objects.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

final class Values {
    private static final Gson GSON = new Gson();

    private Values() {
    }

    /** Whole numbers are kept as Long and others as Double, as Firestore keeps them; objects as maps. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                map.put(e.getKey(), normalize(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                list.add(normalize(o));
            }
            return list;
        }
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number
                || value instanceof java.util.Date || value instanceof FieldValue) {
            // A Date is kept as a Date here, while Firestore stores it as a Timestamp and returns
            // a Timestamp when read.
            return value;
        }
        // an object is stored by its fields, as Firestore maps a custom class
        return normalize(toMap(value));
    }

    /** A map as it is, or an object's fields by name. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object data) {
        if (data instanceof Map) {
            return (Map<String, Object>) data;
        }
        // Gson maps every non-transient field, private ones too, whereas Firestore's mapper reads
        // public getters and fields and honours its annotations.
        Map<String, Object> fields = GSON.fromJson(GSON.toJson(data), new TypeToken<Map<String, Object>>() {
        }.getType());
        Map<String, Object> exact = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object v = e.getValue();
            // A whole double field such as 2.0 comes back as Long 2, where Firestore would keep it
            // a double.
            exact.put(e.getKey(), v instanceof Double && (Double) v == Math.rint((Double) v) ? (Object) ((Double) v).longValue() : v);
        }
        return exact;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(data), type);
    }

    /** Turns "a.b" keys into nested maps, so that only the named field of "a" changes. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> dotted(Map<String, Object> fields) {
        Map<String, Object> nested = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String[] parts = e.getKey().split("\\.");
            Map<String, Object> level = nested;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = level.get(parts[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    level.put(parts[i], next);
                }
                level = (Map<String, Object>) next;
            }
            level.put(parts[parts.length - 1], e.getValue());
        }
        return nested;
    }

    /** Merges changes into a copy of current: nested maps merge, sentinels delete or add. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> apply(Map<String, Object> current, Map<String, Object> changes) {
        Map<String, Object> result = current == null ? new LinkedHashMap<String, Object>() : copy(current);
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            Object change = e.getValue();
            Object old = result.get(e.getKey());
            if (change instanceof FieldValue && ((FieldValue) change).delete) {
                result.remove(e.getKey());
            } else if (change instanceof FieldValue) {
                Number by = ((FieldValue) change).increment;
                Number was = old instanceof Number ? (Number) old : 0L;
                result.put(e.getKey(), by instanceof Long && was instanceof Long ? (Object) (was.longValue() + by.longValue())
                        : (Object) (was.doubleValue() + by.doubleValue()));
            } else if (change instanceof Map && old instanceof Map) {
                // A plain nested map in an update merges into the old map here, while Firestore's
                // update replaces the whole map field unless dotted paths are used.
                result.put(e.getKey(), apply((Map<String, Object>) old, (Map<String, Object>) change));
            } else if (change instanceof Map) {
                result.put(e.getKey(), apply(null, (Map<String, Object>) change));
            } else {
                result.put(e.getKey(), normalize(change));
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> data) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object v = e.getValue();
            copy.put(e.getKey(), v instanceof Map ? copy((Map<String, Object>) v) : v);
        }
        return copy;
    }

    static Map<String, Map<String, Object>> copyAll(Map<String, Map<String, Object>> documents) {
        Map<String, Map<String, Object>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            copy.put(e.getKey(), copy(e.getValue()));
        }
        return copy;
    }
}
