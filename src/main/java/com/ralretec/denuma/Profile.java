/*
 * Reads one leaderboard node once, at GlobalDetails.server/ts/<un> under ServerSide.db, where un
 * is the intent extra. It fills the custom_uitem layout through LeadBoard.showEntry, so an entry
 * looks here exactly as it does in the list. The four strings go to showEntry in the order name,
 * scr, t_time, img.
 */
package com.ralretec.denuma;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretec.denuma.cls.GlobalDetails;
import com.ralretec.denuma.cls.ServerSide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * One leaderboard entry, read once by the database key that LeadBoard passes as extra "un", shown
 * as the list shows it.
 */
public class Profile extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_uitem);
        // A single-value read, so later changes to the entry are not shown while the screen is
        // open.
        ServerSide.db.child(GlobalDetails.server).child("ts").child(getIntent().getStringExtra("un")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If the key has no entry, the layout stays as inflated and empty.
                if (dataSnapshot.exists()) {
                    HashMap<String, Object> dat = (HashMap<String, Object>) dataSnapshot.getValue();
                    // The decor view serves as the row so showEntry can find the same ids it uses
                    // in the list. Numbers come back as Long, so scr 50 shows as "50". Each of the
                    // four fields must be present, or get returns null and toString throws.
                    LeadBoard.showEntry(getWindow().getDecorView(), new String[]{dat.get("name").toString(), dat.get("scr").toString(), dat.get("t_time").toString(), dat.get("img").toString()});
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
