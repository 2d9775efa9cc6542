/*
 * Dagger binding that fills MainActivity's injected fields. attach must run first: it looks up the
 * bindings for BootstrapServiceProvider, LogoutService and the members of
 * BootstrapFragmentActivity. injectMembers then sets the two public fields and hands the object to
 * the supertype binding for its inherited fields. get builds an instance with the no-argument
 * constructor and injects it the same way.
 */
package com.milevel.camuapp.ui;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MainActivity$$InjectAdapter extends Binding<MainActivity> {
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<LogoutService> logoutService;
    private Binding<BootstrapFragmentActivity> supertype;
    public MainActivity$$InjectAdapter() {
            // Registers under both MainActivity's provide key and its members key, and is not a
            // singleton.
            super("com.milevel.camuapp.ui.MainActivity", "members/com.milevel.camuapp.ui.MainActivity", false,MainActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.milevel.camuapp.BootstrapServiceProvider", MainActivity.class, MainActivity$$InjectAdapter.class.getClassLoader());
        logoutService = (Binding<LogoutService>) linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService", MainActivity.class, MainActivity$$InjectAdapter.class.getClassLoader());
        // The "members/" key asks only for field injection of the superclass, not for constructing
        // one.
        supertype = (Binding<BootstrapFragmentActivity>) linker.requestBinding("members/com.milevel.camuapp.ui.BootstrapFragmentActivity", MainActivity.class, MainActivity$$InjectAdapter.class.getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three links count as members-injection dependencies, since construction itself needs
        // none of them.
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(logoutService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MainActivity get() {
        MainActivity result = new MainActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MainActivity object) {
        // These assignments target the public @Inject fields by name, so renaming those fields
        // breaks injection.
        object.serviceProvider = serviceProvider.get();
        object.logoutService = logoutService.get();
        supertype.injectMembers(object);
    }
}
