/*
 * Supplies NotifyPrefListFragment instances to the Dagger object graph and fills their injected
 * fields. attach resolves three bindings from the linker, and getDependencies reports all of them
 * as member-injection needs. get builds a fragment with the no-argument constructor and then runs
 * injectMembers, which sets serviceProvider and logoutService before passing the object to the
 * ItemListFragment members binding.
 */
package com.milevel.camuapp.ui;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class NotifyPrefListFragment$$InjectAdapter extends Binding<NotifyPrefListFragment> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<LogoutService> logoutService;
  private Binding<ItemListFragment> supertype;

  public NotifyPrefListFragment$$InjectAdapter() {
    // Registers under both the provide key and the members key, and the false flag marks it as not
    // a singleton, so every get() returns a new fragment.
    super("com.milevel.camuapp.ui.NotifyPrefListFragment", "members/com.milevel.camuapp.ui.NotifyPrefListFragment", false, NotifyPrefListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>)linker.requestBinding("com.milevel.camuapp.BootstrapServiceProvider", NotifyPrefListFragment.class, NotifyPrefListFragment$$InjectAdapter.class.getClassLoader());
    logoutService = (Binding<LogoutService>)linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService", NotifyPrefListFragment.class, NotifyPrefListFragment$$InjectAdapter.class.getClassLoader());
    // The supertype is requested by its members key, so this binding only runs the base class's
    // field injection and never constructs an ItemListFragment.
    supertype = (Binding<ItemListFragment>)linker.requestBinding("members/com.milevel.camuapp.ui.ItemListFragment", NotifyPrefListFragment.class, NotifyPrefListFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(logoutService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NotifyPrefListFragment get() {
    NotifyPrefListFragment result = new NotifyPrefListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotifyPrefListFragment object) {
    object.serviceProvider = serviceProvider.get();
    object.logoutService = logoutService.get();
    supertype.injectMembers(object);
  }
}
