package com.milevel.camuapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.authenticator.BootstrapAuthenticatorActivity;

/**
 * Runs after logout: signs out of Microsoft and Google sign-in, clears the stored tokens and restarts the activity.
 */
class RestartAfterLogout implements Runnable {
    public final MainActivity this$0;
    public final Activity val$thisActivity;

    public RestartAfterLogout(MainActivity mainActivity, Activity activity) {
        this.this$0 = mainActivity;
        this.val$thisActivity = activity;
    }

    @Override
    public void run() {
        this.this$0.signOutMicrosoftSignIn();
        Intent intent = this.this$0.getIntent();
        // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION, so the restart shows no transition.
        intent.addFlags(65536);
        // Google tokens are cleared only when a Google account is currently signed in.
        if (GoogleSignIn.getLastSignedInAccount(BootstrapApplication.getInstance().getApplicationContext()) != null) {
            SharedPreferences sessionSharedPreferences = BootstrapApplication.getInstance().getSessionSharedPreferences();
            SharedPreferences.Editor edit = sessionSharedPreferences.edit();
            edit.putString("GoogleSignInToken", null);
            edit.putString("OAuthID", null);
            edit.apply();
            GoogleSignInClient googleSignInClient = BootstrapAuthenticatorActivity.mGoogleSignInClient;
            if (googleSignInClient != null) {
                // The sign-out result is ignored. The listener is bound to the activity's
                // lifecycle.
                googleSignInClient.signOut().addOnCompleteListener(this.val$thisActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
            }
        }
        SharedPreferences sessionSharedPreferences2 = BootstrapApplication.getInstance().getSessionSharedPreferences();
        SharedPreferences.Editor edit2 = sessionSharedPreferences2.edit();
        // The Microsoft token is cleared unconditionally, after the sign-out request.
        edit2.putString("ms_token", null);
        edit2.apply();
        // Finishing and restarting with the same intent makes MainActivity run its auth check
        // again.
        this.this$0.finish();
        this.this$0.startActivity(intent);
    }
}
