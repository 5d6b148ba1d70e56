// Stand-in for the Firebase Realtime Database client (not served by the registries here): the
// database is the JSON file named by the system property "firebase.database".
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** A reference to the node reached by walking the "/"-separated keys of path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
