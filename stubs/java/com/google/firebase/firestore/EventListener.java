/*
 * Stand-in for Firestore's EventListener. See FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
