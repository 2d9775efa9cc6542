/*
 * Dagger binding that creates a MessageListFragment and fills its injected fields. attach asks the
 * linker for bindings for BootstrapServiceProvider, LogoutService and the members of
 * ItemListFragment. getDependencies reports those three as members-injection dependencies. get
 * builds the fragment with its no-argument constructor and passes it to injectMembers, which sets
 * the two fields and then injects the superclass. attach has to run before get or injectMembers,
 * because the three binding fields stay null until then.
 */
package com.milevel.camuapp.ui.Messages;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.ui.ItemListFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link MessageListFragment}'s members.
 */
public final class MessageListFragment$$InjectAdapter extends Binding<MessageListFragment>
{
    private Binding<BootstrapServiceProvider> serviceProvider;
    private Binding<LogoutService> logoutService;
    private Binding<ItemListFragment> supertype;

    public MessageListFragment$$InjectAdapter()
    {
        // The first key is the provided type and the second is the members-injection key; false
        // marks the binding as not a singleton.
        super("com.milevel.camuapp.ui.Messages.MessageListFragment",
                "members/com.milevel.camuapp.ui.Messages.MessageListFragment", false,
                MessageListFragment.class);
    }

    @Override
    public void attach(Linker linker)
    {
        this.serviceProvider = (Binding<BootstrapServiceProvider>) linker
                .requestBinding("com.milevel.camuapp.BootstrapServiceProvider",
                        MessageListFragment.class,
                        MessageListFragment$$InjectAdapter.class.getClassLoader());
        this.logoutService = (Binding<LogoutService>) linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService",
                MessageListFragment.class, MessageListFragment$$InjectAdapter.class.getClassLoader());
        // The trailing flags let ItemListFragment have no injected members of its own and mark the
        // binding as a library binding.
        this.supertype = (Binding<ItemListFragment>) linker
                .requestBinding("members/com.milevel.camuapp.ui.ItemListFragment",
                        MessageListFragment.class, MessageListFragment$$InjectAdapter.class.getClassLoader(),
                        false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(serviceProvider);
        injectMembersBindings.add(logoutService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MessageListFragment get()
    {
        MessageListFragment result = new MessageListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MessageListFragment object)
    {
        object.serviceProvider = serviceProvider.get();
        object.logoutService = logoutService.get();
        // This class's own fields are set first, then the superclass binding fills the inherited
        // ones.
        supertype.injectMembers(object);
    }
}
