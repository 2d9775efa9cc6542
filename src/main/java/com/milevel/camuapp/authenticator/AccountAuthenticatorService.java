package com.milevel.camuapp.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the app's account authenticator to the system's AccountManager, so that asking for an
 * account of type "com.milevel.camu" opens the login screen.
 */
public class AccountAuthenticatorService extends Service {

    private BootstrapAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new BootstrapAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
