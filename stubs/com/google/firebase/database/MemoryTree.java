// Stand-in for the Firebase Realtime Database backend: one in-memory tree for the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/** Nodes are TreeMaps in Firebase key order; leaves are String, Boolean, Long or Double. */
final class MemoryTree {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    /** Keys that are 32-bit whole numbers first, numerically; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static final Object LOCK = new Object();
    private static final List<Watcher> WATCHERS = new ArrayList<>();
    private static Object root;

    private MemoryTree() {}

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(key);
        return v == (int) v ? (int) v : null;
    }

    /** Keys may not hold '.', '#', '$', '[' or ']'. */
    static List<String> join(List<String> base, String path) {
        if (path.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + path);
        }
        List<String> out = new ArrayList<>(base);
        for (String part : path.split("/")) if (!part.isEmpty()) out.add(part);
        return out;
    }

    /** A deep copy of the data at path, or null. */
    static Object read(List<String> path) {
        synchronized (LOCK) {
            return copy(at(root, path));
        }
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** Turns a value given to setValue into tree form; null when nothing is left to store. */
    @SuppressWarnings("unchecked")
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            boolean whole = n instanceof Integer || n instanceof Long
                    || n instanceof Short || n instanceof Byte;
            return whole ? (Object) n.longValue() : (Object) n.doubleValue();
        }
        // Beans become maps by Jackson's property rules, not those of Firebase's own class mapper.
        if (!(value instanceof Map)) value = MAPPER.convertValue(value, Map.class);
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
            Object child = toTree(e.getValue());
            if (child != null) node.put(String.valueOf(e.getKey()), child);
        }
        return node.isEmpty() ? null : node;
    }

    /** Replaces the data at path (null deletes it, pruning emptied parents), then notifies. */
    @SuppressWarnings("unchecked")
    static void write(List<String> path, Object value) {
        Object data = toTree(value);
        synchronized (LOCK) {
            if (path.isEmpty()) {
                root = data;
            } else if (data != null) {
                if (!(root instanceof Map)) root = new TreeMap<String, Object>(KEY_ORDER);
                Map<String, Object> node = (Map<String, Object>) root;
                for (String key : path.subList(0, path.size() - 1)) {
                    Object next = node.get(key);
                    if (!(next instanceof Map)) {
                        next = new TreeMap<String, Object>(KEY_ORDER);
                        node.put(key, next);
                    }
                    node = (Map<String, Object>) next;
                }
                node.put(path.get(path.size() - 1), data);
            } else if (at(root, path) != null) {
                for (int depth = path.size(); depth > 0; depth--) {
                    Map<String, Object> parent = (Map<String, Object>) at(root, path.subList(0, depth - 1));
                    parent.remove(path.get(depth - 1));
                    if (!parent.isEmpty()) break;
                }
                if (((Map<?, ?>) root).isEmpty()) root = null;
            }
            for (Watcher w : WATCHERS) {
                if (related(w.path, path)) post(w::check);
            }
        }
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    static void watch(List<String> path, ValueEventListener listener) {
        Watcher w = new Watcher(path, listener);
        synchronized (LOCK) {
            WATCHERS.add(w);
        }
        post(w::check);
    }

    static void unwatch(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            WATCHERS.removeIf(w -> w.listener == listener && w.path.equals(path));
        }
    }

    static void readOnce(List<String> path, ValueEventListener listener) {
        post(() -> listener.onDataChange(snapshot(path, read(path))));
    }

    static DataSnapshot snapshot(List<String> path, Object data) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), data);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A value listener and the data it was last given. */
    private static final class Watcher {
        final List<String> path;
        final ValueEventListener listener;
        boolean delivered;
        Object last;

        Watcher(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void check() {
            synchronized (LOCK) {
                if (!WATCHERS.contains(this)) return;
            }
            Object now = read(path);
            // Each write posts a check, but the check reads the tree as it is when it runs.
            // Several writes made before the main looper runs therefore reach the listener as one
            // event with the final data, and a write undone in that time gives no event. Firebase
            // raises a value event for each local write.
            if (delivered && Objects.equals(now, last)) return;
            delivered = true;
            last = now;
            listener.onDataChange(snapshot(path, copy(now)));
        }
    }
}
