package com.milevel.camuapp.authenticator;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Helper class to provide the api key.
 */
public class ApiKeyProvider {

  @Inject
  public AccountManager accountManager;

  /**
   * Gets the auth key synchronously.
   *
   * @param activity The parent activity, or null for no activity.
   * @return The authentication key or null if the key does not exist.
   */
  public String getAuthKey(Activity activity) {
    try {
      AccountManagerFuture<Bundle> accFut = accountManager.getAuthTokenByFeatures("com.milevel.camu", "com.milevel.camu", new String[0], activity, null, null, null, null);
      Bundle authTokenBundle = accFut.getResult();
      return authTokenBundle.getString(AccountManager.KEY_AUTHTOKEN);
    } catch (OperationCanceledException | AuthenticatorException | IOException e) {
      throw ApiKeyProvider.<RuntimeException>sneakyThrow(e);
    }
  }

  /**
   * Rethrows a checked exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
