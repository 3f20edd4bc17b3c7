/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a location in the tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, 0);
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        // Added as one unchecked segment, while the real child splits on slashes and rejects
        // invalid keys.
        childPath.add(key);
        return new DatabaseReference(db, childPath);
    }

    /** Replaces the node; null removes it. The tree is in memory, so the task is done at once. */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }
}
