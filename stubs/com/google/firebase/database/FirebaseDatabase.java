// Stand-in for Firebase Realtime Database's FirebaseDatabase: hands out references into MemoryTree.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(MemoryTree.join(Collections.emptyList(), path));
    }
}
