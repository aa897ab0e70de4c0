// Stand-in for Firebase's FirebaseAnalytics (the analytics service is not rebuilt here): the app
// only gets an instance, which records nothing.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Lacks logEvent and the other recording methods of Firebase's class.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
