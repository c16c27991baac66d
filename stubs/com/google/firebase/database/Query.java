// Stand-in for Firebase Realtime Database's Query: listens to the data at one path of MemoryTree.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final List<String> path;

    Query(List<String> path) {
        this.path = path;
    }

    /** Called later with the current data, then again whenever it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryTree.watch(path, listener);
        return listener;
    }

    /** Stops the calls to a listener given to addValueEventListener at this path. */
    public void removeEventListener(ValueEventListener listener) {
        MemoryTree.unwatch(path, listener);
    }

    /** Called once, later, with the data as it is then. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        MemoryTree.readOnce(path, listener);
    }

    /** Children already come in key order, which is what this stand-in keeps. */
    public Query orderByPriority() {
        return new Query(path);
    }
}
