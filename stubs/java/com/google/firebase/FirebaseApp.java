// Stand-in for Firebase (com.google.firebase): the default app, with only the member the program
// calls. No Google service is reached.
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
