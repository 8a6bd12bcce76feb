/*
 * Stand-in for Firestore's SetOptions: only merge. See FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

public class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
