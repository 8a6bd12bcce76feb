/*
 * Stand-in for Firestore's WriteBatch: the updates are applied together on commit, or none is
 * when a document is missing. See FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore store;
    private final Transaction writes;

    WriteBatch(FirebaseFirestore store) {
        this.store = store;
        this.writes = new Transaction(store);
    }

    public WriteBatch update(DocumentReference reference, Map<String, Object> fields) {
        writes.update(reference, fields);
        return this;
    }

    /**
     * Commit can run again here and applies the updates a second time, while Firestore throws once
     * a batch has been committed.
     */
    public Task<Void> commit() {
        try {
            synchronized (store) {
                Map<String, Map<String, Object>> before = Values.copyAll(store.documents);
                try {
                    writes.commit();
                } catch (FirebaseFirestoreException e) {
                    store.documents.clear();
                    store.documents.putAll(before);
                    throw e;
                }
            }
            store.changed();
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }
}
