/*
 * Dagger binding that creates NewAssignmentFragment and fills its injected fields. attach asks the
 * Linker for the service provider binding, the logout service binding and the member binding of
 * ItemListFragment. getDependencies reports all three as member-injection dependencies. get builds
 * the fragment with its no-argument constructor, then runs injectMembers on it, so attach must
 * have run first or the binding fields are still null.
 */
package com.milevel.camuapp.ui.assignment;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.ui.ItemListFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Binding linkage
 */
public final class NewAssignmentFragment$$InjectAdapter extends Binding<NewAssignmentFragment> {

    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<LogoutService> logoutService;
    private Binding<ItemListFragment> supertype;

    public NewAssignmentFragment$$InjectAdapter() {
        // The first key is used to provide a fragment and the second, with the "members/" prefix,
        // to inject an existing one; false means it is not a singleton.
        super("com.milevel.camuapp.ui.assignment.NewAssignmentFragment", "members/com.milevel.camuapp.ui.assignment.NewAssignmentFragment", false, NewAssignmentFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>)linker.requestBinding("com.milevel.camuapp.BootstrapServiceProvider", NewAssignmentFragment.class, NewAssignmentFragment$$InjectAdapter.class.getClassLoader());
        logoutService = (Binding<LogoutService>)linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService", NewAssignmentFragment.class, NewAssignmentFragment$$InjectAdapter.class.getClassLoader());
        // The "members/" key asks only for ItemListFragment's field injection, not for a way to
        // construct it.
        supertype = (Binding<ItemListFragment>)linker.requestBinding("members/com.milevel.camuapp.ui.ItemListFragment", NewAssignmentFragment.class, NewAssignmentFragment$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(logoutService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public NewAssignmentFragment get() {
        NewAssignmentFragment result = new NewAssignmentFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NewAssignmentFragment object) {
        object.serviceProvider = serviceProvider.get();
        object.logoutService = logoutService.get();
        // Runs after this class's own two fields are set, so the superclass's injected fields are
        // filled on the same object.
        supertype.injectMembers(object);
    }

}
