/*
 * Dagger binding that creates EventsAndBirthdaysFragment and fills its injected fields. attach
 * looks up the bindings it needs by key, and getDependencies reports them to the graph. get builds
 * the fragment with its no-argument constructor and then calls injectMembers, which sets
 * serviceProvider and logoutService before handing off to the Fragment members binding. attach
 * must run before get or injectMembers, because the three binding fields stay null until then.
 */
package com.milevel.camuapp.ui.events;

import androidx.fragment.app.Fragment;

import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.authenticator.LogoutService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class EventsAndBirthdaysFragment$$InjectAdapter extends Binding<EventsAndBirthdaysFragment> {
  private Binding<BootstrapServiceProvider> serviceProvider;
  private Binding<LogoutService> logoutService;
  private Binding<Fragment> supertype;

  public EventsAndBirthdaysFragment$$InjectAdapter() {
    // Passes the provide key and the "members/" key for the same class; false marks the binding as
    // non-singleton, so each get() returns a new fragment.
    super("com.milevel.camuapp.ui.events.EventsAndBirthdaysFragment", "members/com.milevel.camuapp.ui.events.EventsAndBirthdaysFragment", false, EventsAndBirthdaysFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    serviceProvider = (Binding<BootstrapServiceProvider>) linker.requestBinding("com.milevel.camuapp.BootstrapServiceProvider", EventsAndBirthdaysFragment.class, EventsAndBirthdaysFragment$$InjectAdapter.class.getClassLoader());
    logoutService = (Binding<LogoutService>) linker.requestBinding("com.milevel.camuapp.authenticator.LogoutService", EventsAndBirthdaysFragment.class, EventsAndBirthdaysFragment$$InjectAdapter.class.getClassLoader());
    // The "members/" key asks for a binding that injects Fragment's own fields rather than one
    // that constructs a Fragment.
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", EventsAndBirthdaysFragment.class, EventsAndBirthdaysFragment$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectable, Set<Binding<?>> injectableAnnotations) {
    injectableAnnotations.add(serviceProvider);
    injectableAnnotations.add(logoutService);
    injectableAnnotations.add(supertype);
  }

  @Override
  public EventsAndBirthdaysFragment get() {
    EventsAndBirthdaysFragment result = new EventsAndBirthdaysFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventsAndBirthdaysFragment object) {
    object.serviceProvider = serviceProvider.get();
    object.logoutService = logoutService.get();
    // Superclass members are injected last, after this class's two fields are set.
    supertype.injectMembers(object);
  }

}
