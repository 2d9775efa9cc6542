/*
 * Account authenticator for the app's account type, called by AccountManager. Adding an account
 * launches BootstrapAuthenticatorActivity, and token requests return only a token already stored
 * for the account. Confirming credentials, editing properties and updating credentials return
 * null, and feature checks always report false.
 */
package com.milevel.camuapp.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milevel.camuapp.util.Ln;

/**
 * This class is an implementation of AbstractAccountAuthenticator for
 * authenticating accounts of this app's account type.
 */
class BootstrapAccountAuthenticator extends AbstractAccountAuthenticator {

    // Authentication Service context
    private final Context context;

    private static final String DESCRIPTION_CLIENT = "Bootstrap for Android";

    public BootstrapAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // The response travels in the intent so the launched activity can report the new account,
        // or a cancellation, back to AccountManager.
        final Intent intent = new Intent(context, BootstrapAuthenticatorActivity.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        // Returning KEY_INTENT instead of an account tells AccountManager to start this activity
        // to finish adding the account.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    /**
     * Gets the auth token for an account.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {

        Ln.d("Attempting to get authToken");

        final AccountManager accMngr = AccountManager.get(context);
        // Only a cached token is read and no login happens here, so with no stored token the
        // result carries a null KEY_AUTHTOKEN.
        final String authToken = accMngr.peekAuthToken(account, authTokenType);

        // result is sent back.
        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        // The account type is a fixed string here rather than being taken from account.type.
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.milevel.camu");
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only this one token type has a label, which is the type string itself; any other type
        // gets null.
        if (!authTokenType.equals("com.milevel.camu")) {
            return null;
        }
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        // Every feature query reports false, whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
