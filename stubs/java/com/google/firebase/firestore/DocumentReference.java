/*
 * Stand-in for Firestore's DocumentReference: see FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore store;
    final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(store, path + "/" + id);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public Task<Void> set(Object data) {
        // The write completes at once and the returned Task is already done, unlike Firestore,
        // which completes it only after the write is acknowledged.
        synchronized (store) {
            store.documents.put(path, Values.apply(null, Values.toMap(data)));
        }
        store.changed();
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        synchronized (store) {
            store.documents.put(path, Values.apply(store.documents.get(path), Values.toMap(data)));
        }
        store.changed();
        return Tasks.forResult(null);
    }

    /** Fails, as Firestore does, when the document does not exist. */
    public Task<Void> update(Map<String, Object> fields) {
        synchronized (store) {
            Map<String, Object> current = store.documents.get(path);
            if (current == null) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
            store.documents.put(path, Values.apply(current, Values.dotted(fields)));
        }
        store.changed();
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        return store.listen(new Runnable() {
            private DocumentSnapshot last;

            @Override
            public void run() {
                DocumentSnapshot snapshot = snapshot();
                // Only snapshots whose id or fields differ from the last one are delivered, and
                // the error argument is always null here.
                if (!snapshot.equals(last)) {
                    last = snapshot;
                    listener.onEvent(snapshot, null);
                }
            }
        });
    }

    DocumentSnapshot snapshot() {
        synchronized (store) {
            Map<String, Object> data = store.documents.get(path);
            return new DocumentSnapshot(getId(), data == null ? null : Values.copy(data));
        }
    }
}
