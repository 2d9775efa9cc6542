/*
 * Logout completion step that MainActivity hands to LogoutService.logout from its drawer. It first
 * clears the stored Google and Microsoft tokens from the session preferences. It then finishes the
 * MainActivity and starts it again with the same intent, so the new instance runs onCreate and
 * checkAuth from scratch.
 */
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
    public final MainActivity mainActivity;
    /**
     * Activity that receives the Google sign-out completion listener; MainActivity passes itself
     * for both fields.
     */
    public final Activity thisActivity;

    public RestartAfterLogout(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.thisActivity = activity;
    }

    @Override
    public void run() {
        this.mainActivity.signOutMicrosoftSignIn();
        // Reusing the current intent keeps its extras, so the new instance's initScreen handles
        // pageToGo or NOTIF again.
        Intent intent = this.mainActivity.getIntent();
        // The restart shows no transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Google values are cleared only while a Google account is still signed in, and the
        // client's sign-out result is not awaited.
        if (GoogleSignIn.getLastSignedInAccount(BootstrapApplication.getInstance().getApplicationContext()) != null) {
            SharedPreferences.Editor edit = BootstrapApplication.getInstance().getSessionSharedPreferences().edit();
            edit.putString("GoogleSignInToken", null);
            edit.putString("OAuthID", null);
            edit.apply();
            GoogleSignInClient googleSignInClient = BootstrapAuthenticatorActivity.mGoogleSignInClient;
            if (googleSignInClient != null) {
                googleSignInClient.signOut().addOnCompleteListener(this.thisActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
            }
        }
        // The Microsoft token is cleared in every case, after signOutMicrosoftSignIn has already
        // read it at the start.
        SharedPreferences.Editor edit = BootstrapApplication.getInstance().getSessionSharedPreferences().edit();
        edit.putString("ms_token", null);
        edit.apply();
        // finish comes before startActivity, so the old instance goes away while the new one
        // starts.
        this.mainActivity.finish();
        this.mainActivity.startActivity(intent);
    }
}
