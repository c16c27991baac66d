// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the data at one path.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object data;

    DataSnapshot(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return data != null;
    }

    public DataSnapshot child(String path) {
        List<String> keys = MemoryTree.join(Collections.emptyList(), path);
        Object node = MemoryTree.at(data, keys);
        return new DataSnapshot(keys.isEmpty() ? key : keys.get(keys.size() - 1), node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                out.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return out;
    }

    /** Numbers come back as the asked type; maps become beans through their setters. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (data == null) return null;
        if (data instanceof Number) {
            Number n = (Number) data;
            // A whole number beyond the int range wraps here, where Firebase's mapper throws a
            // DatabaseException.
            if (type == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (type == Long.class) return (T) Long.valueOf(n.longValue());
            if (type == Float.class) return (T) Float.valueOf(n.floatValue());
            if (type == Double.class) return (T) Double.valueOf(n.doubleValue());
        }
        // Maps become beans by Jackson's conversion rules, not those of Firebase's own class
        // mapper.
        return MemoryTree.MAPPER.convertValue(MemoryTree.copy(data), type);
    }
}
