/*
 * Stand-in for Firestore's Transaction: reads see the store, updates are kept until the function
 * returns. See FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore store;
    private final List<Object[]> updates = new ArrayList<>();

    Transaction(FirebaseFirestore store) {
        this.store = store;
    }

    /**
     * Reads after writes are allowed here, but Firestore rejects a transaction that reads after it
     * writes.
     */
    public DocumentSnapshot get(DocumentReference reference) throws FirebaseFirestoreException {
        return reference.snapshot();
    }

    public Transaction update(DocumentReference reference, Map<String, Object> fields) {
        updates.add(new Object[]{reference, fields});
        return this;
    }

    @SuppressWarnings("unchecked")
    void commit() throws FirebaseFirestoreException {
        for (Object[] update : updates) {
            String path = ((DocumentReference) update[0]).path;
            Map<String, Object> current = store.documents.get(path);
            if (current == null) {
                throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path);
            }
            store.documents.put(path, Values.apply(current, Values.dotted((Map<String, Object>) update[1])));
        }
    }
}
