package com.milevel.camuapp;

import com.milevel.camuapp.authenticator.ApiKeyProvider;
import com.milevel.camuapp.core.UserAgentProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Binding that creates a BootstrapServiceProvider and injects its fields.
 */
public final class BootstrapServiceProvider$$InjectAdapter extends Binding<BootstrapServiceProvider> {
  private Binding<ApiKeyProvider> keyProvider;
  private Binding<UserAgentProvider> userAgentProvider;

  public BootstrapServiceProvider$$InjectAdapter() {
    // The false flag means not singleton, so each get() builds a fresh BootstrapServiceProvider.
    super("com.milevel.camuapp.BootstrapServiceProvider", "members/com.milevel.camuapp.BootstrapServiceProvider", false, BootstrapServiceProvider.class);
  }

  /**
   * Requests the bindings for the injected fields.
   */
  @Override public void attach(Linker linker) {
    keyProvider = (Binding<ApiKeyProvider>) linker.requestBinding("com.milevel.camuapp.authenticator.ApiKeyProvider", BootstrapServiceProvider.class, getClass().getClassLoader());
    userAgentProvider = (Binding<UserAgentProvider>) linker.requestBinding("com.milevel.camuapp.core.UserAgentProvider", BootstrapServiceProvider.class, getClass().getClassLoader());
  }

  /**
   * Reports the field bindings as members-injection dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These are listed as members-injection dependencies because they fill public fields, not
    // constructor arguments.
    injectMembersBindings.add(keyProvider);
    injectMembersBindings.add(userAgentProvider);
  }

  /**
   * Returns a new instance of BootstrapServiceProvider configured with all the required dependencies.
   */
  @Override public BootstrapServiceProvider get() {
    BootstrapServiceProvider result = new BootstrapServiceProvider();
    // Fields are assigned only after construction, so both are still null inside the constructor.
    injectMembers(result);
    return result;
  }

  /**
   * Inject all dependencies of {@code object}.
   */
  @Override public void injectMembers(BootstrapServiceProvider object) {
    object.keyProvider = keyProvider.get();
    object.userAgentProvider = userAgentProvider.get();
  }
}
