package com.milevel.camuapp;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * A manifest of {@code @Provides} methods for AndroidModule, written by hand in the form
 * dagger-compiler gives (Dagger 1 loads {@code <Module>$$ModuleAdapter} by name at run time).
 */
public final class AndroidModule$$ModuleAdapter extends ModuleAdapter<AndroidModule> {
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public AndroidModule$$ModuleAdapter() {
    // No injects, no static injections, overrides = false, no includes, complete = true (the
    // module binds all it needs) and library = true, as on the module annotation.
    super(AndroidModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(BindingsGroup map, AndroidModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideAppContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.accounts.AccountManager", new ProvideAccountManagerProvidesAdapter(module));
  }

  @Override public AndroidModule newModule() {
    return new AndroidModule();
  }

  /**
   * The application context, as a singleton binding.
   */
  public static final class ProvideAppContextProvidesAdapter extends ProvidesBinding<Context> {
    private final AndroidModule module;

    public ProvideAppContextProvidesAdapter(AndroidModule module) {
      super("android.content.Context", true, "com.milevel.camuapp.AndroidModule", "provideAppContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideAppContext();
    }
  }

  /**
   * The AccountManager for the context binding, linked by attach().
   */
  public static final class ProvideAccountManagerProvidesAdapter extends ProvidesBinding<AccountManager> {
    private final AndroidModule module;
    private Binding<Context> context;

    public ProvideAccountManagerProvidesAdapter(AndroidModule module) {
      super("android.accounts.AccountManager", false, "com.milevel.camuapp.AndroidModule", "provideAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override @SuppressWarnings("unchecked") public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public AccountManager get() {
      return module.provideAccountManager(context.get());
    }
  }
}
