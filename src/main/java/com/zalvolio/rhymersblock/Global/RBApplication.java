/*
 * Runs once when the app process starts and prepares its shared services. It initialises Parse
 * from string resources, turns on the automatic anonymous user and sets a default ACL. Then it
 * starts two background fetches of that user, for the ban check and the session check. It bumps
 * two launch counters kept in two separate preference stores, asks Firebase for the messaging
 * token and saves the Parse installation. It also creates the notification channel on Android O
 * and later, and registers a lifecycle tracker that restarts sync and refreshes the session each
 * time the app comes back to the foreground. Parse must be initialised before any ParseUser or
 * ParseInstallation call below.
 */
package com.zalvolio.rhymersblock.Global;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.lifecycle.LifecycleObserver;

import app.billing.BillingManager;
import app.billing.InAppReviewPrompter;
import app.billing.ResultCallback;
import app.rhyme.color.WordDictionary;
import app.session.BanCheckCallback;
import app.session.SessionCheckCallback;
import app.session.SessionManager;
import app.session.SyncManager;
import app.session.DeviceTokenLogger;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.R;
import com.zalvolio.rhymersblock.Utils.LifecycleTracker;

import java.util.Date;

import t1.w_2;

import y4.i_2;

public class RBApplication extends Application implements LifecycleObserver {

    /**
     * Set in onCreate and read statically by other classes, such as LinedEditText; it is null
     * until onCreate has run.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        VectorEnabledTintResources.setCompatVectorFromResourcesEnabled(true);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.rb_parse_app_id))
                .clientKey(getString(R.string.rb_parse_client_key))
                .server(getString(R.string.rb_parse_server_url))
                .build()
        );

        // With automatic users, getCurrentUser returns an anonymous user instead of null, which
        // the ACL setup and both fetches below depend on.
        ParseUser.enableAutomaticUser();
        ParseAnalytics.trackAppOpenedInBackground(new Intent(appContext, RBApplication.class));
        ParseACL defaultACL = new ParseACL();
        defaultACL.setPublicReadAccess(true);
        defaultACL.setWriteAccess(ParseUser.getCurrentUser(), true);
        // Passing true also gives write access to whichever user is current when a new object is
        // saved, not only to the user captured above.
        ParseACL.setDefaultACL(defaultACL, true);

        SessionManager sessionManager = SessionManager.instance;
        // The ban flag is read from local state before the fetch starts and given to the callback
        // together with the manager.
        boolean banned = sessionManager.isBanned();
        ParseUser.getCurrentUser().fetchInBackground(new BanCheckCallback(sessionManager, banned));

        // This is a separate fetch of the same user, so each callback gets its own result
        // independently of the other.
        ParseUser.getCurrentUser().fetchInBackground(new SessionCheckCallback(sessionManager));

        SharedPreferences.Editor sessionPrefsEdit = sessionManager.getPrefs().edit();
        // The key is missing on first launch, so the default 0 applies; on a third launch this
        // reads 2 and writes 3.
        int sessionCount = sessionManager.getPrefs().getInt("app_launch_times", 0);
        sessionPrefsEdit.putInt("app_launch_times", sessionCount + 1);
        sessionPrefsEdit.apply();
        Log.d("session", "Incrementing app count launch from " + sessionCount + " to " + (sessionCount + 1));

        InAppReviewPrompter reviewPrompter = InAppReviewPrompter.getInstance();
        // This counter lives in the review prompter's own preferences, apart from
        // app_launch_times, so the two can differ.
        int count = reviewPrompter.getPreferences().getInt("APP_LAUNCH_COUNT_KEY", 0);
        // A count of 0 marks the first launch seen by this store, so the install time in epoch
        // milliseconds is written only once.
        if (count == 0) {
            SharedPreferences.Editor edit = reviewPrompter.getPreferences().edit();
            edit.putLong("WHEN_INSTALLED", new Date().getTime());
            edit.apply();
        }
        count++;
        SharedPreferences.Editor edit = reviewPrompter.getPreferences().edit();
        edit.putInt("APP_LAUNCH_COUNT_KEY", count);
        edit.apply();

        // Request the FCM registration token
        FirebaseMessaging messaging;
        // The instance is obtained while holding the FirebaseMessaging class lock.
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        }
        n7.a_2 instanceIdInternal = messaging.b;
        y4.h_2 tokenTask;
        if (instanceIdInternal != null) {
            tokenTask = instanceIdInternal.a();
        } else {
            i_2 taskSource = new i_2<>();
            messaging.h.execute(new w_2(messaging, taskSource));
            tokenTask = taskSource.a;
        }
        // Whichever branch produced tokenTask, its outcome is handed to DeviceTokenLogger.
        tokenTask.e(new DeviceTokenLogger(this));

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // No callback is attached, so a failed save is not reported here.
        installation.saveInBackground();

        // Notification channels exist only from API 26; calling this on every launch with the same
        // id does not create a duplicate channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "rb_channel_id_01";
            String name = "rb_channel_id_01";
            String description = "Rhymer's Block Push Notifications Channel";
            int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
            android.app.NotificationChannel mChannel = new android.app.NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            android.app.NotificationManager notificationManager =
                    getSystemService(android.app.NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // These calls only force the singletons to be built at startup; their return values are
        // discarded.
        BillingManager.getInstance();

        WordDictionary.getInstance();


        // Only the FOREGROUNDED state triggers work; every other state and the exception argument
        // are ignored.
        LifecycleTracker tracker = new LifecycleTracker(new ResultCallback<LifecycleTracker.AppState>() {
            @Override
            public void onResult(LifecycleTracker.AppState state, Exception e) {
                if (state == LifecycleTracker.AppState.FOREGROUNDED) {
                    SyncManager.getInstance().startSync();
                    SessionManager.instance.refreshStatus();
                }
            }
        });
        registerActivityLifecycleCallbacks(tracker);
    }


}
