/*
 * Logs named events to Firebase Analytics through one lazily created, shared tracker that holds
 * the application context. getInstance builds the tracker on the first call and returns that same
 * object on later calls. trackEvent sends the name as the event and as its "Event_Name" parameter.
 */
package com.belretec.common;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    Context appContext;
    FirebaseAnalytics analytics;
    public static AnalyticsTracker instance;

    AnalyticsTracker(Context context) {
        appContext = context.getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(appContext);
    }

    public static AnalyticsTracker getInstance(Context context) {
        AnalyticsTracker tracker = null;
        if (instance != null) {
            tracker = instance;
        } else {
            // The application context is stored rather than the caller's context, so an Activity
            // passed in is not kept alive by the static instance.
            tracker = new AnalyticsTracker(context.getApplicationContext());
            instance = tracker;
        }

        return tracker;
    }

    public void trackEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("Event_Name", eventName);
        analytics.logEvent(eventName, bundle);
    }
}
