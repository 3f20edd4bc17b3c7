/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): orders a node's children by
 * one child's value (missing first, then booleans, numbers, strings, objects; ties by key), keeps
 * the last n, and delivers one snapshot on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, String orderBy, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, limit);
    }

    /**
     * A limit of zero or less means no limit here, while the real limitToLast throws on it.
     */
    public Query limitToLast(int n) {
        return new Query(db, path, orderBy, n);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object node = db.read(path);
        if (node instanceof Map) {
            List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
            if (orderBy != null) Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = compareValues(childOf(a.getValue()), childOf(b.getValue()));
                    // Keys compare as plain strings here, while the real client puts integer-like
                    // keys first, in numeric order.
                    return c != 0 ? c : a.getKey().compareTo(b.getKey());
                }
            });
            if (limit > 0 && children.size() > limit) children = children.subList(children.size() - limit, children.size());
            LinkedHashMap<String, Object> kept = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : children) kept.put(e.getKey(), e.getValue());
            node = kept;
        }
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private Object childOf(Object node) {
        return node instanceof Map ? ((Map<?, ?>) node).get(orderBy) : null;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a instanceof Map) return c;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a == null ? 0 : ((Comparable<Object>) a).compareTo(b);
    }
}
