// Stand-in for Firebase Realtime Database: one in-memory tree of nested maps, held by the single
// instance; writes go there and nothing is sent anywhere.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The root node: a Map<String, Object> of children, a leaf value, or null when empty. */
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, List.of());
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
    }

    /** Returns the node after writing value at path[index..]; an emptied map becomes null. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> children = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        String key = path.get(index);
        Object child = put(children.get(key), path, index + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }
}
