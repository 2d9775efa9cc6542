/*
 * Lets the Dagger object graph build and fill a MyClassListFragment. attach looks up bindings for
 * the two injected fields and for the members of ItemListFragment, getDependencies reports them,
 * and get or injectMembers uses them, so attach must run before either of those reads the three
 * binding fields.
 */
package com.milevel.camuapp.ui;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MyClassListFragment$$InjectAdapter extends Binding<MyClassListFragment> {
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<LogoutService> logoutService;
    private Binding<ItemListFragment> supertype;

    public MyClassListFragment$$InjectAdapter() {
        // The first key names the provided type and the second its field injection; false marks it
        // as not a singleton, so each get call builds a new fragment.
        super("com.milevel.camuapp.ui.MyClassListFragment", "members/com.milevel.camuapp.ui.MyClassListFragment", false, MyClassListFragment.class);
    }

    
    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.milevel.camuapp.BootstrapServiceProvider", MyClassListFragment.class, MyClassListFragment$$InjectAdapter.class.getClassLoader());
        logoutService = (Binding<LogoutService>) linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService", MyClassListFragment.class, MyClassListFragment$$InjectAdapter.class.getClassLoader());
        // Looked up by its members key only, so this binding fills ItemListFragment's fields in an
        // existing object instead of creating one.
        supertype = (Binding<ItemListFragment>) linker.requestBinding("members/com.milevel.camuapp.ui.ItemListFragment", MyClassListFragment.class, MyClassListFragment$$InjectAdapter.class.getClassLoader(), false, true);
    }

    
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(logoutService);
        injectMembersBindings.add(supertype);
    }

    
    @Override
    public MyClassListFragment get() {
        MyClassListFragment result = new MyClassListFragment();
        injectMembers(result);
        return result;
    }

    
    @Override
    public void injectMembers(MyClassListFragment object) {
        object.serviceProvider = serviceProvider.get();
        object.logoutService = logoutService.get();
        // The superclass's fields are filled after this class's own two fields.
        supertype.injectMembers(object);
    }

}
