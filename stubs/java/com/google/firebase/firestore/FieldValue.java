/*
 * Stand-in for Firestore's FieldValue sentinels: delete a field, or add to a number. See
 * FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

public class FieldValue {
    final boolean delete;
    final Number increment;

    private FieldValue(boolean delete, Number increment) {
        this.delete = delete;
        this.increment = increment;
    }

    public static FieldValue delete() {
        return new FieldValue(true, null);
    }

    public static FieldValue increment(long by) {
        return new FieldValue(false, by);
    }

    public static FieldValue increment(double by) {
        return new FieldValue(false, by);
    }
}
