package com.milevel.camuapp;

import dagger.Module;

/**
 * {@link Module} which creates the root singleton object graph for
 * your application.
 *
 */
@Module(includes = {
        AndroidModule.class,
        BootstrapModule.class
})
public class RootModule {

}
