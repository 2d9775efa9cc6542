package com.milevel.camuapp.authenticator;

import android.accounts.AccountManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link ApiKeyProvider}. This class is responsible for injecting the
 * constructor, fields, and methods of {@code ApiKeyProvider}, as well as
 * delegate the instantiation to the default no-args constructor.
 */
public final class ApiKeyProvider$$InjectAdapter extends Binding<ApiKeyProvider> {
  private Binding<AccountManager> accountManager;

  public ApiKeyProvider$$InjectAdapter() {
    super("com.milevel.camuapp.authenticator.ApiKeyProvider", "members/com.milevel.camuapp.authenticator.ApiKeyProvider", false, ApiKeyProvider.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountManager = (Binding<AccountManager>) linker.requestBinding("android.accounts.AccountManager", ApiKeyProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountManager);
  }

  @Override
  public ApiKeyProvider get() {
    ApiKeyProvider result = new ApiKeyProvider();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApiKeyProvider object) {
    object.accountManager = accountManager.get();
  }
}
