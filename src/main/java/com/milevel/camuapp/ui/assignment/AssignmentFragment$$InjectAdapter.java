/*
 * Lets the dependency injector create and fill AssignmentFragment. attach resolves bindings for
 * the fragment's two injected fields and for ItemListFragment's members, and get or injectMembers
 * then uses them. attach must run first, because the binding fields stay null until it does.
 */
package com.milevel.camuapp.ui.assignment;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.ui.ItemListFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for fields annotated with {@literal @}{@link javax.inject.Inject Inject}
 * in {@link com.milevel.camuapp.ui.assignment.AssignmentFragment
 * com.milevel.camuapp.ui.assignment.AssignmentFragment}.
 */
public final class AssignmentFragment$$InjectAdapter extends Binding<AssignmentFragment> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<LogoutService> logoutService;
  private Binding<ItemListFragment> supertype;

  public AssignmentFragment$$InjectAdapter() {
    // Registers under the class key and a members key. The false flag marks the binding as not a
    // singleton, so each get builds a new fragment.
    super("com.milevel.camuapp.ui.assignment.AssignmentFragment", "members/com.milevel.camuapp.ui.assignment.AssignmentFragment", false, AssignmentFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.milevel.camuapp.BootstrapServiceProvider", AssignmentFragment.class, AssignmentFragment$$InjectAdapter.class.getClassLoader());
    logoutService = (Binding<LogoutService>) linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService", AssignmentFragment.class, AssignmentFragment$$InjectAdapter.class.getClassLoader());
    // The supertype is requested by its members key, so the parent class's own injected fields are
    // resolved as well.
    supertype = (Binding<ItemListFragment>) linker.requestBinding("members/com.milevel.camuapp.ui.ItemListFragment", AssignmentFragment.class, AssignmentFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(logoutService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AssignmentFragment get() {
    AssignmentFragment result = new AssignmentFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AssignmentFragment object) {
    object.serviceProvider = serviceProvider.get();
    object.logoutService = logoutService.get();
    // The fragment's own fields are set first, then the parent's members are injected into the
    // same object.
    supertype.injectMembers(object);
  }

}
