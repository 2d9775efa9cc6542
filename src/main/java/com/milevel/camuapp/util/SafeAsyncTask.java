package com.milevel.camuapp.util;

import android.os.Handler;
import android.os.Looper;

import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs {@link #call()} on a background thread and reports on the main thread:
 * {@link #onSuccess(Object)} with the result, or {@link #onException(Exception)} with what
 * {@code call()} threw ({@link #onInterrupted(Exception)} when the task was cancelled or
 * interrupted), and then always {@link #onFinally()}. {@link #onPreExecute()} runs first, on the
 * thread that calls {@link #execute()}. Unlike AsyncTask, an exception is handed to the callbacks
 * instead of crashing the app.
 *
 * @param <ResultT> the type {@code call()} returns
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private final AtomicBoolean started = new AtomicBoolean();
    private Future<?> future;

    /**
     * Starts the task.
     */
    public void execute() {
        try {
            onPreExecute();
        } catch (Exception e) {
            postException(e);
            postFinally();
            return;
        }
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                if (!started.compareAndSet(false, true)) {
                    return;
                }
                try {
                    final ResultT result = call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) {
                                onInterrupted(new InterruptedException("cancelled"));
                            } else {
                                onSuccess(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    postException(e);
                } finally {
                    postFinally();
                }
            }
        });
    }

    /**
     * Cancels the task: {@code onInterrupted} and {@code onFinally} follow instead of
     * {@code onSuccess} / {@code onException}.
     *
     * @return false when the task was never started or has already finished
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        boolean result = future != null && future.cancel(mayInterruptIfRunning);
        if (result && started.compareAndSet(false, true)) {
            postException(new InterruptedException("cancelled"));
            postFinally();
        }
        return result;
    }

    @Override
    public abstract ResultT call() throws Exception;

    /**
     * Before {@code call()}, on the thread that calls {@code execute()}. Throwing here skips
     * {@code call()} and goes to {@code onException}.
     */
    protected void onPreExecute() throws Exception {
    }

    /**
     * Main thread, with the value {@code call()} returned.
     */
    protected void onSuccess(ResultT result) {
    }

    /**
     * Main thread, when the task was cancelled or interrupted. Goes to {@code onException}
     * unless overridden.
     */
    protected void onInterrupted(Exception e) {
        onException(e);
    }

    /**
     * Main thread, with what {@code call()} (or {@code onPreExecute()}) threw. Logs it.
     */
    protected void onException(Exception e) {
        Ln.e(e);
    }

    /**
     * Main thread, always last.
     */
    protected void onFinally() {
    }

    private void postException(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || e instanceof InterruptedException || e instanceof InterruptedIOException) {
                    onInterrupted(e);
                } else {
                    onException(e);
                }
            }
        });
    }

    private void postFinally() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFinally();
            }
        });
    }
}
