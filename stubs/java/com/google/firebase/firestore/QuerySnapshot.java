/*
 * Stand-in for Firestore's QuerySnapshot: see FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firestore's QuerySnapshot, this one can't be iterated over its documents.
 */
public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public <T> List<T> toObjects(Class<T> type) {
        List<T> objects = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            objects.add(document.toObject(type));
        }
        return objects;
    }
}
