// Stand-in for Google Analytics' ExceptionReporter: sends an uncaught exception to the tracker as a fatal exception
// hit, then hands it on to the handler that was in place before.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.previous = originalHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(thread.getName() + ": " + throwable)
                .setFatal(true)
                .build());
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
