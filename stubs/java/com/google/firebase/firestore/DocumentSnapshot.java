/*
 * Stand-in for Firestore's DocumentSnapshot: a copy of one document's fields. See
 * FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Long getLong(String field) {
        Object value = get(field);
        return value == null ? null : ((Number) value).longValue();
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : Values.toObject(data, type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DocumentSnapshot)) {
            return false;
        }
        DocumentSnapshot other = (DocumentSnapshot) o;
        // Equality here is by document id and fields only, whereas Firestore's snapshots also
        // compare the full path and metadata.
        return id.equals(other.id) && (data == null ? other.data == null : data.equals(other.data));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
