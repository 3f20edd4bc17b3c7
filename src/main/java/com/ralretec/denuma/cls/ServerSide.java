/*
 * Holds one shared reference to the root of the Firebase Realtime Database.
 */
package com.ralretec.denuma.cls;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ServerSide {
    public static DatabaseReference db = FirebaseDatabase.getInstance().getReference();
}
