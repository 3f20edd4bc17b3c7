/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a location in the tree.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, 0);
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(db, childPath);
    }

    /** Replaces the node; null removes it. */
    public void setValue(Object value) {
        db.write(path, value);
    }
}
