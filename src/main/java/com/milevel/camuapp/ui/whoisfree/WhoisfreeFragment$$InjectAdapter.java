/*
 * Dagger binding for WhoisfreeFragment. attach asks the linker for the service provider, logout
 * service and ItemListFragment member bindings, and getDependencies reports them as
 * member-injection dependencies. get builds a fragment and hands it to injectMembers. attach must
 * run before get or injectMembers, because those binding fields start null.
 */
package com.milevel.camuapp.ui.whoisfree;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.ui.ItemListFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link WhoisfreeFragment}
 */
public final class WhoisfreeFragment$$InjectAdapter extends Binding<WhoisfreeFragment> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<LogoutService> logoutService;
  private Binding<ItemListFragment> supertype;

  public WhoisfreeFragment$$InjectAdapter() {
    // The members/ key lets this binding inject an existing fragment as well as build one, and the
    // false flag marks it as not a singleton.
    super("com.milevel.camuapp.ui.whoisfree.WhoisfreeFragment", "members/com.milevel.camuapp.ui.whoisfree.WhoisfreeFragment", false, WhoisfreeFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.milevel.camuapp.BootstrapServiceProvider", WhoisfreeFragment.class, getClass().getClassLoader());
    logoutService = (Binding<LogoutService>) linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService", WhoisfreeFragment.class, getClass().getClassLoader());
    // Requested under the members/ key, so it injects the fields ItemListFragment declares into
    // the given object.
    supertype = (Binding<ItemListFragment>) linker.requestBinding("members/com.milevel.camuapp.ui.ItemListFragment", WhoisfreeFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies of entry point classes,
   * that is classes that we instantiate reflectively via
   * {@link dagger.ObjectGraph#inject}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(logoutService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public WhoisfreeFragment get() {
    WhoisfreeFragment result = new WhoisfreeFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WhoisfreeFragment object) {
    // The fragment's own injected fields are set first, then the supertype binding fills fields
    // declared on ItemListFragment.
    object.serviceProvider = serviceProvider.get();
    object.logoutService = logoutService.get();
    supertype.injectMembers(object);
  }
}
