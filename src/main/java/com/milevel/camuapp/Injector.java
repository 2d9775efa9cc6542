/*
 * Static holder for one Dagger object graph. init creates the graph from the first module and
 * extends it with each later one, then injects static fields. inject and resolve work on the
 * current graph.
 */
package com.milevel.camuapp;

import dagger.ObjectGraph;

public final class Injector {
    private static ObjectGraph objectGraph;

    public static void init(Object module) {
        if (objectGraph == null) {
            objectGraph = ObjectGraph.create(module);
        } else {
            objectGraph = objectGraph.plus(module);
        }
        objectGraph.injectStatics();
    }

    public static void init(Object module, Object target) {
        init(module);
        inject(target);
    }

    /**
     * Needs a prior init call; before that objectGraph is null and this throws
     * NullPointerException.
     */
    public static void inject(Object target) {
        objectGraph.inject(target);
    }

    public static <T> T resolve(Class<T> clazz) {
        return objectGraph.get(clazz);
    }

}
