/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase:firebase-analytics):
 * keeps every logged event (name and a copy of its parameters) in a list tests can read.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
    }

    /** Only tests call this: the events logged so far, oldest first (the live list; clear() it). */
    public static List<Pair<String, Bundle>> loggedEventsForTests() {
        return events;
    }
}
