package com.solvatia.aoa_sdk.imagedownload;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs a Callable on its own worker thread and hands the outcome to an AsyncCallback on the main
 * thread: the result, cancelled() when cancel was called before the outcome was delivered, or the
 * exception. A Callable that is AsyncExecutorAware is given its executor first.
 */
public class AsyncExecutor<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Callable<T> callable;
    private final AsyncCallback<T> callback;
    private volatile boolean cancelled = false;

    @SuppressWarnings("unchecked")
    public AsyncExecutor(Callable<T> callable, AsyncCallback<T> callback) {
        this.callable = callable;
        this.callback = callback;
        if (callable instanceof AsyncExecutorAware) {
            ((AsyncExecutorAware<T>) callable).setAsyncExecutor(this);
        }
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                T result = null;
                Exception exception = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    exception = e;
                }
                deliver(result, exception);
            }
        }.start();
    }

    private void deliver(final T result, final Exception exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (cancelled) {
                    callback.cancelled();
                } else if (exception != null) {
                    callback.exceptionOccured(exception);
                } else {
                    callback.onResult(result);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
