/*
 * Lets Dagger create and inject StudentListFragment. attach asks the linker for the
 * BootstrapServiceProvider and LogoutService bindings plus the members binding of
 * ItemListFragment. getDependencies lists all three as needed only for member injection, because
 * construction takes no arguments. get constructs a fragment and calls injectMembers, which
 * assigns this class's two fields first and then injects the inherited ones.
 */
package com.milevel.camuapp.ui;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class StudentListFragment$$InjectAdapter extends Binding<StudentListFragment> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<LogoutService> logoutService;
  private Binding<ItemListFragment> supertype;

  public StudentListFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get() yields a fresh fragment.
    super("com.milevel.camuapp.ui.StudentListFragment", "members/com.milevel.camuapp.ui.StudentListFragment", false, StudentListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>)linker.requestBinding("com.milevel.camuapp.BootstrapServiceProvider", StudentListFragment.class, StudentListFragment$$InjectAdapter.class.getClassLoader());
    logoutService = (Binding<LogoutService>)linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService", StudentListFragment.class, StudentListFragment$$InjectAdapter.class.getClassLoader());
    // Requested with the members key so the base class is only field-injected, never constructed
    // by this binding.
    supertype = (Binding<ItemListFragment>)linker.requestBinding("members/com.milevel.camuapp.ui.ItemListFragment", StudentListFragment.class, StudentListFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(logoutService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public StudentListFragment get() {
    StudentListFragment result = new StudentListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StudentListFragment object) {
    object.serviceProvider = serviceProvider.get();
    object.logoutService = logoutService.get();
    supertype.injectMembers(object);
  }
}
