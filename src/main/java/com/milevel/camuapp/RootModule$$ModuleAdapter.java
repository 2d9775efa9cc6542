package com.milevel.camuapp;

import dagger.internal.ModuleAdapter;

/**
 * A module adapter for {@link RootModule}. This class is responsible for extracting the bindings
 * declared in {@code RootModule} and hosting them in an object graph. When more than one module is
 * requested, these adapters can be linked together to create the object graph.
 */
public final class RootModule$$ModuleAdapter extends ModuleAdapter<RootModule> {
  private static final String[] INJECTS = new String[] {};
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {};
  private static final Class<?>[] INCLUDES = new Class<?>[] {
    AndroidModule.class,
    BootstrapModule.class,
  };

  public RootModule$$ModuleAdapter() {
    super(RootModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public RootModule newModule() {
    return new RootModule();
  }
}
