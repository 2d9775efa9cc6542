/*
 * Builds a BootstrapService for an activity from an auth key fetched through the injected
 * ApiKeyProvider, plus the injected user-agent source; both fields must be injected before
 * getService runs.
 */
package com.milevel.camuapp;

import android.accounts.AccountsException;
import android.app.Activity;

import com.milevel.camuapp.authenticator.ApiKeyProvider;
import com.milevel.camuapp.core.BootstrapService;
import com.milevel.camuapp.core.UserAgentProvider;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Provider for bootstrap APIs.
 */
public class BootstrapServiceProvider {

    @Inject
    public ApiKeyProvider keyProvider;
    @Inject
    public UserAgentProvider userAgentProvider;

    public BootstrapService getService(Activity activity) throws IOException, AccountsException {
        return new BootstrapService(keyProvider.getAuthKey(activity), userAgentProvider);
    }
}
