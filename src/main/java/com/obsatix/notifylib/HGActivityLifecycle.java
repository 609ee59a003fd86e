/*
 * Tracks whether the app is in the foreground by counting activities that are between onStart and
 * onStop; every other lifecycle callback does nothing. It counts only once it is registered with
 * the Application.
 */
package com.obsatix.notifylib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities. The app is in the foreground while the count is above
 * zero.
 */
public class HGActivityLifecycle implements Application.ActivityLifecycleCallbacks
{
    private int mStartedCount = 0;

    public boolean isAppInForeground()
    {
        return mStartedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // Switching from activity A to B starts B before A stops, so the count goes 1, 2, 1 and
        // never touches zero during the handover.
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        mStartedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
