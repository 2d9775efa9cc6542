package com.milevel.camuapp;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the Android objects the rest of the graph asks for and BootstrapModule leaves open:
 * the application Context (BootstrapModule.provideLogoutService) and the AccountManager
 * (provideLogoutService, ApiKeyProvider).
 * <p>
 * dagger-compiler does not run in this build: AndroidModule$$ModuleAdapter mirrors this module
 * by hand, so a change here needs the matching change there.
 */
@Module(library = true)
public class AndroidModule {

    /**
     * The application context, so that singletons holding it keep no activity alive.
     */
    @Provides
    @Singleton
    public Context provideAppContext() {
        return BootstrapApplication.getInstance().getApplicationContext();
    }

    @Provides
    public AccountManager provideAccountManager(final Context context) {
        return AccountManager.get(context);
    }
}
