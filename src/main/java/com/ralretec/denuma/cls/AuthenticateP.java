/*
 * Starts Google sign-in through Firebase's prebuilt sign-in screens and keeps a Google API client
 * for the calling activity. init builds that client from the app's web client ID; signUp signs out
 * first and then opens the sign-in screen. The result goes back to the passed Home activity under
 * request code 1.
 */
package com.ralretec.denuma.cls;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralretec.denuma.Home;
import com.ralretec.denuma.R;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.List;

public class AuthenticateP {

    GoogleApiClient mGoogleSignInClient;

    /**
     * Must run on an activity that is still alive, because enableAutoManage ties the client's
     * connect and disconnect to that activity's lifecycle.
     */
    public void init(AppCompatActivity home) {
        // The ID token request uses the web client ID, which Firebase needs to swap the Google
        // account for its own credential; requestEmail adds the account address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(home.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // The failure and connection callbacks do nothing, so a failed or suspended connection
        // gives no signal here.
        mGoogleSignInClient = new GoogleApiClient.Builder(home)
                .enableAutoManage(home, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                })
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    /**
     * Google is the only sign-in provider offered.
     */
    public static void signUp(Home home) {
        List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build());
        // Create and launch sign-in intent
        AuthUI.getInstance()
                .signOut(home)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The result arrives in the activity's onActivityResult with request code
                        // 1.
                        home.startActivityForResult(
                                AuthUI.getInstance()
                                        .createSignInIntentBuilder()
                                        .setAvailableProviders(providers)
                                        .build(),
                                1);
                    }
                });

    }

}
