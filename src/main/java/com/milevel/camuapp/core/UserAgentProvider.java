package com.milevel.camuapp.core;

import android.os.Build;

import com.milevel.camuapp.BuildConfig;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The User-Agent BootstrapService sends with each request: app id and version, then the Android
 * version and device, e.g. "com.milevel.camuapp/3.34 (Android 14; Pixel 7)". Created by Dagger
 * through its {@code @Inject} constructor.
 */
public class UserAgentProvider implements Provider<String> {

    private String userAgent;

    @Inject
    public UserAgentProvider() {
    }

    @Override
    public String get() {
        if (userAgent == null) {
            userAgent = BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME
                    + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return userAgent;
    }
}
