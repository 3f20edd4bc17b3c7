/*
 * Builds the home screen. It initialises a new AuthenticateP with this activity, then wires two
 * buttons: to_lead_board starts LeadBoard, and sign_in hands this activity to the static
 * AuthenticateP.signUp.
 */
package com.ralretec.denuma;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretec.denuma.cls.AuthenticateP;

/**
 * The hub the splash opens: the leaderboard and Google sign-in start from here, and the sign-in
 * result comes back here with request code 1.
 */
public class Home extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // This runs before either listener is set, so init has always been called with this
        // activity before sign_in can be tapped.
        new AuthenticateP().init(this);
        findViewById(R.id.to_lead_board).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home.this, LeadBoard.class));
            }
        });
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home.this is passed rather than the listener. HomeTest expects this click to
                // start an activity for result with request code 1.
                AuthenticateP.signUp(Home.this);
            }
        });
    }
}
