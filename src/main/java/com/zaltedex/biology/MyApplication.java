/*
 * Saves, in Unix seconds, when the whole app goes to the background and when it comes back to the
 * foreground, using the preference file that AppHelper writes. Observing ProcessLifecycleOwner
 * gives one stop and one start for the app as a whole rather than one per activity. Start and stop
 * arrive only once an activity runs, which is after onCreate has set helper.
 */
package com.zaltedex.biology;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class MyApplication extends Application implements LifecycleObserver {

    AppHelper helper;

    /**
     * Whole seconds come from the milliseconds, so 1234567 ms is stored as "1234". AppHelper.isNew
     * stays true until this key is first written.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // App in background

        long unixTime = System.currentTimeMillis() / 1000L;

        // App in background
        helper.setPref("appendtime", unixTime + "");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground

        long unixTime = System.currentTimeMillis() / 1000L;

        // The key is written on every return to the foreground, so the stored value is always the
        // latest start time.
        helper.setPref("appstarttime", unixTime + "");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered on the process-wide lifecycle so that activity changes inside the app do not
        // trigger the handlers.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        helper = new AppHelper(getApplicationContext());
    }
}
