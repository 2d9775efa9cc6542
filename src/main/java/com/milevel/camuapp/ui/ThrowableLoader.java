package com.milevel.camuapp.ui;

import android.content.Context;
import android.util.Log;

import com.github.kevinsawicki.wishlist.AsyncLoader;

/**
 * Loader that runs {@link #loadData()} in the background and keeps any exception it throws
 * instead of passing it on. On an exception the initial data given to the constructor is
 * delivered, and the exception stays readable through {@link #getException()} until it is
 * cleared. Loading starts by itself when the loader is started and has no result yet.
 *
 * @param <D> the type of the loaded data
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

    private static final String TAG = "ThrowableLoader";

    private final D data;

    private Exception exception;

    /**
     * @param context     any context; the loader keeps only the application context
     * @param initialData what is delivered when loadData throws
     */
    public ThrowableLoader(final Context context, final D initialData) {
        super(context);
        this.data = initialData;
    }

    @Override
    public D loadInBackground() {
        exception = null;
        try {
            return loadData();
        } catch (final Exception e) {
            Log.d(TAG, "Exception loading data", e);
            exception = e;
            return data;
        }
    }

    /**
     * @return the exception the last load threw, or null
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Forgets the exception of the last load.
     *
     * @return the exception that was kept, or null
     */
    public Exception clearException() {
        final Exception throwable = exception;
        exception = null;
        return throwable;
    }

    /**
     * Loads the data; runs on a background thread.
     *
     * @return the loaded data
     * @throws Exception any failure, kept by this loader
     */
    public abstract D loadData() throws Exception;
}
