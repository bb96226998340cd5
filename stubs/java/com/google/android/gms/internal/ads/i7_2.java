// Stand-in for Google Mobile Ads internals: pending-value helpers (i7_2). p maps a value once it is
// there; k fails it if it is not there in time.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ads.PendingValue;

public class i7_2 {
    public static PendingValue p(PendingValue source, d7_2 step, Executor executor) {
        PendingValue next = new PendingValue();
        source.addListener(() -> {
            try {
                next.set(step.apply(source.get()));
            } catch (Exception e) {
                next.fail(e);
            }
        }, executor);
        return next;
    }

    public static PendingValue k(PendingValue source, long timeout, TimeUnit unit, ScheduledExecutorService scheduler) {
        scheduler.schedule(() -> source.fail(new TimeoutException()), timeout, unit);
        return source;
    }
}
