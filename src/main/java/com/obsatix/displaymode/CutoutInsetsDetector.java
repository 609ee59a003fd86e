/*
 * Measures the display cutout's top and bottom safe insets together with the real screen size, and
 * reports them to a callback. Below API 28, CheckCutout reports the zero-inset measurement the
 * constructor made. From API 28, a decor-view insets listener remeasures and reports on each
 * dispatch.
 */
package com.obsatix.displaymode;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Measures the display cutout from the insets that reach the activity's decor view. Without a
 * cutout, or before API 28, the insets are zero.
 */
public class CutoutInsetsDetector
{
    private final Activity mActivity;
    private final CheckCutoutInsetsCallback mCallback;
    private CutoutInsets mCutoutInsets;

    public CutoutInsetsDetector(Activity activity, CheckCutoutInsetsCallback callback)
    {
        mActivity = activity;
        mCallback = callback;
        // Measured up front so GetCutoutMeasurement never returns null, even before a check or
        // below API 28.
        mCutoutInsets = measure(0, 0);
    }

    public void CheckCutout()
    {
        if (Build.VERSION.SDK_INT < 28)
        {
            mCallback.OnChecked(false, "no cutout before API 28", mCutoutInsets);
            return;
        }
        // From API 28 the result arrives later, and again on every later insets dispatch, because
        // the listener stays installed.
        listenForCutout();
    }

    /**
     * The zero measurement with the screen size until the check has had insets.
     */
    public CutoutInsets GetCutoutMeasurement()
    {
        return mCutoutInsets;
    }

    @TargetApi(28)
    private void listenForCutout()
    {
        View decorView = mActivity.getWindow().getDecorView();
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
        {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets)
            {
                DisplayCutout cutout = insets.getDisplayCutout();
                boolean hasCutout = cutout != null;
                mCutoutInsets = hasCutout ? measure(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()) : measure(0, 0);
                mCallback.OnChecked(hasCutout, hasCutout ? "cutout found" : "no cutout", mCutoutInsets);
                // Passing the insets on to the view's own handling keeps its default insets
                // behaviour, which setting a listener would otherwise replace.
                return view.onApplyWindowInsets(insets);
            }
        });
        // Forces a fresh dispatch, so the listener runs even if insets were applied before it was
        // set.
        decorView.requestApplyInsets();
    }

    private CutoutInsets measure(int top, int bottom)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17)
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        else
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new CutoutInsets(top, bottom, metrics.widthPixels, metrics.heightPixels);
    }
}
