/*
 * Stand-in for Firebase Authentication's signed-in user: see FirebaseAuth in this folder.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
