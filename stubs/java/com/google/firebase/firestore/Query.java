/*
 * Stand-in for Firestore's Query: equality filters over the documents of one collection. See
 * FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseFirestore store;
    final String path;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore store, String path) {
        this(store, path, new LinkedHashMap<String, Object>());
    }

    private Query(FirebaseFirestore store, String path, Map<String, Object> filters) {
        this.store = store;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        more.put(field, Values.normalize(value));
        return new Query(store, path, more);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        return store.listen(new Runnable() {
            private List<DocumentSnapshot> last;

            @Override
            public void run() {
                QuerySnapshot snapshot = snapshot();
                if (last == null || !last.equals(snapshot.getDocuments())) {
                    last = snapshot.getDocuments();
                    listener.onEvent(snapshot, null);
                }
            }
        });
    }

    /** The activity-scoped form: removed when the activity (a lifecycle owner here) stops. */
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener<QuerySnapshot> listener) {
        final ListenerRegistration registration = addSnapshotListener(listener);
        ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_STOP) {
                    registration.remove();
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        return registration;
    }

    QuerySnapshot snapshot() {
        List<DocumentSnapshot> found = new ArrayList<>();
        synchronized (store) {
            // Results keep the order in which documents were first stored, not the document-ID
            // order that Firestore returns.
            for (Map.Entry<String, Map<String, Object>> doc : store.documents.entrySet()) {
                String key = doc.getKey();
                int slash = key.lastIndexOf('/');
                if (!key.substring(0, slash).equals(path) || !matches(doc.getValue())) {
                    continue;
                }
                found.add(new DocumentSnapshot(key.substring(slash + 1), Values.copy(doc.getValue())));
            }
        }
        return new QuerySnapshot(found);
    }

    private boolean matches(Map<String, Object> data) {
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            Object value = data.get(filter.getKey());
            // A null filter matches nothing here, whereas Firestore matches fields that hold null;
            // and Long 1 never equals Double 1.0, which Firestore counts as equal.
            if (value == null || !value.equals(filter.getValue())) {
                return false;
            }
        }
        return true;
    }
}
