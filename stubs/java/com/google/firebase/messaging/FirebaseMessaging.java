// Stand-in for Firebase Cloud Messaging: no push service is reached. b (the instance-id
// internal) is absent, so the program takes its task-source branch, and h runs that request on
// the caller's thread.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.Executor;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public n7.a_2 b = null;
    public Executor h = Runnable::run;

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
