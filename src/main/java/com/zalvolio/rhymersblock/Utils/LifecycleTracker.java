/*
 * Turns activity start and stop callbacks into app-wide foreground and background events for one
 * ResultCallback. Register it with the Application. Each start and stop adjusts startedCount, and
 * only the moves through zero call back, always with null as the second argument.
 */
package com.zalvolio.rhymersblock.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.billing.ResultCallback;

/**
 * Counts started activities and reports FOREGROUNDED when the count goes from 0 to 1 and
 * BACKGROUNDED when it returns to 0.
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public enum AppState { FOREGROUNDED, BACKGROUNDED }

    public final ResultCallback<AppState> callback;
    public int startedCount = 0;

    public LifecycleTracker(ResultCallback<AppState> callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count, so only the 0 to 1 start fires. Moving from
        // activity A to B starts B before A stops, so the count goes 1, 2, 1 and nothing fires.
        if (startedCount++ == 0) {
            callback.onResult(AppState.FOREGROUNDED, null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new count, so only the 1 to 0 stop fires.
        if (--startedCount == 0) {
            callback.onResult(AppState.BACKGROUNDED, null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
