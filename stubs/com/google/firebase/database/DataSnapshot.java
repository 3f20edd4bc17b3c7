/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): an immutable copy of a node.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Only these four members exist, while the real class also offers child lookups and a typed
 * getValue.
 */
public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    /** In the query's order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) children.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return children;
    }

    public Object getValue() {
        return FirebaseDatabase.toValue(node);
    }

    public String getKey() {
        return key;
    }
}
