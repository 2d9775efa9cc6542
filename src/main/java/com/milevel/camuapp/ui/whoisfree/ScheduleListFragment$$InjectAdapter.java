/*
 * Dagger binding that creates ScheduleListFragment instances and fills their injected fields. The
 * linker calls attach first to look up the bindings for the service provider, the logout service
 * and the ItemListFragment members. getDependencies then reports all three as member-injection
 * dependencies. get and injectMembers use those bindings only after that linking.
 */
package com.milevel.camuapp.ui.whoisfree;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.ui.ItemListFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link ScheduleListFragment}'s injections.
 */
public final class ScheduleListFragment$$InjectAdapter extends Binding<ScheduleListFragment> {
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<LogoutService> logoutService;
    private Binding<ItemListFragment> supertype;

    public ScheduleListFragment$$InjectAdapter() {
        // The first key is the provided key and the second the members-injection key; false marks
        // the binding as not a singleton.
        super("com.milevel.camuapp.ui.whoisfree.ScheduleListFragment", "members/com.milevel.camuapp.ui.whoisfree.ScheduleListFragment", false, ScheduleListFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.milevel.camuapp.BootstrapServiceProvider", ScheduleListFragment.class, ScheduleListFragment$$InjectAdapter.class.getClassLoader());
        logoutService = (Binding<LogoutService>) linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService", ScheduleListFragment.class, ScheduleListFragment$$InjectAdapter.class.getClassLoader());
        // Requested by the members key, so the fields of ItemListFragment are injected instead of
        // a new ItemListFragment being provided.
        supertype = (Binding<ItemListFragment>) linker.requestBinding("members/com.milevel.camuapp.ui.ItemListFragment", ScheduleListFragment.class, ScheduleListFragment$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(logoutService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ScheduleListFragment get() {
        ScheduleListFragment result = new ScheduleListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ScheduleListFragment object) {
        // The subclass fields are set first, then the supertype binding injects the fields
        // declared in ItemListFragment on the same object.
        object.serviceProvider = serviceProvider.get();
        object.logoutService = logoutService.get();
        supertype.injectMembers(object);
    }

}
