// Stand-in for Firebase Realtime Database's DatabaseReference: a path in MemoryTree that can be written.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path);
    }

    /** path may hold several keys separated by '/'. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(MemoryTree.join(this.path, path));
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.subList(0, path.size() - 1));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores a String, number, Boolean, Map or bean (by its properties); null deletes. */
    public void setValue(Object value) {
        MemoryTree.write(path, value);
    }

    public void setValue(Object value, CompletionListener listener) {
        MemoryTree.write(path, value);
        MemoryTree.post(() -> listener.onComplete(null, this));
    }

    public void removeValue() {
        MemoryTree.write(path, null);
    }
}
