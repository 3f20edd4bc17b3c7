/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase). The in-memory tree never
 * cancels a read, so no error is made.
 */
package com.google.firebase.database;

/**
 * Empty here, while the real class carries a code and message.
 */
public class DatabaseError {
}
