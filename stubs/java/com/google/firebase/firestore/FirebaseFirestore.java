/*
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which can't be had here: an
 * in-memory document store of this process, with only the members the app calls. Documents live
 * under slash paths ("Chat_Room/Shop/Chat/<id>"); every write notifies the snapshot listeners
 * whose query or document it touches, on the main thread, as Firestore does.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    final List<Runnable> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /**
     * Runs the function on this thread under the store's lock; its updates are kept only when it
     * returns normally.
     */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        Transaction transaction = new Transaction(this);
        try {
            T result;
            synchronized (this) {
                result = function.apply(transaction);
                transaction.commit();
            }
            changed();
            return Tasks.forResult(result);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Tells every listener, on the main thread, that the store has changed. */
    void changed() {
        List<Runnable> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Runnable listener : copy) {
            mainHandler.post(listener);
        }
    }

    ListenerRegistration listen(final Runnable listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        mainHandler.post(listener);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    listeners.remove(listener);
                }
            }
        };
    }
}
