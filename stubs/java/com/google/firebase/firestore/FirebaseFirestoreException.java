/*
 * Stand-in for Firestore's FirebaseFirestoreException. See FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
