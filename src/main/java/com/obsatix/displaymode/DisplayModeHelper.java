/*
 * Keeps one activity in static fields and sets up its window. Initialize logs each global layout
 * of the decor view and clears system UI visibility listeners across the whole view tree. It then
 * asks for layout into the display cutout on short edges and starts a cutout check whose result is
 * only logged. SetNavigationBarVisible later rewrites the decor view's system UI flags on the UI
 * thread. The safe-inset ratio getters read the detector that Initialize builds, so Initialize
 * must run before them. The remaining getters report Build values.
 */
package com.obsatix.displaymode;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helper that keeps the newest activity and its cutout detector.
 */
public class DisplayModeHelper
{
    /**
     * Set only by Initialize and null until then; SetNavigationBarVisible checks for null, but the
     * ratio getters do not.
     */
    private static Activity sTargetActivity;

    /**
     * Rebuilt each time Initialize gets a different activity; read only by the two ratio getters.
     */
    private static CutoutInsetsDetector sCutoutDetector;

    //---------------------------------------------
    private static void GatherChildren(View root, List<View> out)
    {
        // Depth-first pre-order walk: a view is added before its children, so a root holding a
        // group with two children yields root, group, first child, second child.
        out.add(root);
        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0, len = group.getChildCount(); i < len; i++)
                GatherChildren(group.getChildAt(i), out);
        }
    }

    /**
     * Returns the root itself plus every descendant, flattened into a fresh list.
     */
    private static List<View> GetViewChildren(View view)
    {
        List<View> result = new ArrayList<View>();
        GatherChildren(view, result);
        return result;
    }
    /**
     * Each Initialize with a new activity adds one more logging listener to that activity's decor
     * view; nothing here removes it.
     */
    private static void DebugGlobalLayout()
    {
        final Window window = sTargetActivity.getWindow();
        ViewTreeObserver viewTreeObserver = window.getDecorView().getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Log.d("DisplayModeHelper", "onGlobalLayout:" + window.getAttributes().toString());
            }
        });
    }
    /**
     * A new activity replaces the kept one. A repeated call for the same activity returns at once.
     */
    public static void Initialize(Activity activity)
    {
        // Reference comparison, so only the very same activity object is skipped; a recreated
        // activity is a new object and reruns the whole setup.
        if (sTargetActivity == activity)
            return;

        sTargetActivity = activity;
        DebugGlobalLayout();
        // The visibility-change listener being cleared exists from API 11, so older levels skip
        // the walk.
        if (Build.VERSION.SDK_INT >= 11)
        {
            // Drop any system UI visibility listeners in the view hierarchy
            List<View> views = GetViewChildren(sTargetActivity.getWindow().getDecorView());
            for (int i = 0; i < views.size(); i++)
            {
                View view = views.get(i);
                view.setOnSystemUiVisibilityChangeListener(null);
            }
        }
        // Runs before the detector is built, so the window already asks for the short-edges cutout
        // mode when the check starts.
        UseCutoutArea();

        sCutoutDetector = new CutoutInsetsDetector(sTargetActivity, new CheckCutoutInsetsCallback()
        {
            @Override
            public void OnChecked(boolean hasCutout, String message, CutoutInsets cutoutInsets)
            {
                // The callback only logs; the ratio getters below ask the detector for its
                // measurement instead of keeping these values.
                Log.d("DisplayModeHelper", message
                        + "\ntop=" + cutoutInsets.safeInsetTop
                        + ",bottom=" + cutoutInsets.safeInsetBottom
                        + " ScreenSize=" + cutoutInsets.getScreenWidth() + "," + cutoutInsets.getScreenHeight());
            }
        });
        sCutoutDetector.CheckCutout();
    }
    private static void UseCutoutArea()
    {
        Window window = sTargetActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The cutout mode field exists from API 28; on older levels the attributes are written
        // back unchanged.
        if (Build.VERSION.SDK_INT >= 28)
        {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
    }
    /**
     * Does nothing before Initialize. The flag change is posted to the UI thread while the log
     * line at the end runs at once on the calling thread, so the log can appear before the change.
     */
    public static void SetNavigationBarVisible(final boolean navigationBarVisible)
    {
        if (sTargetActivity == null)
            return;
        sTargetActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Window window = sTargetActivity.getWindow();
                if (Build.VERSION.SDK_INT >= 11)
                {
                    View decorView = window.getDecorView();
                    int navBarHidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    // Starting from the current flags keeps every bit that is not about the
                    // navigation bar.
                    int oldDecorViewOptions = decorView.getSystemUiVisibility();
                    // These window flags force fullscreen whatever the argument is.
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // Showing clears the four hide-navigation and immersive bits from the old
                    // value; hiding ORs them in. Either way the fullscreen and layout-fullscreen
                    // bits are then added.
                    int newDecorViewOptions =
                            (navigationBarVisible ?
                                    oldDecorViewOptions
                                            & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            & ~View.SYSTEM_UI_FLAG_IMMERSIVE
                                     :
                                    oldDecorViewOptions | navBarHidden)
                            // status bar always hidden
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    decorView.setSystemUiVisibility(newDecorViewOptions);
                }
            }
        });

        Log.d("DisplayModeHelper", "SetNavigationBarVisible:" + navigationBarVisible);
    }
    public static float GetSafeInsetTopHeightRatio()
    {
        // Needs Initialize to have run, because sCutoutDetector is assigned only there.
        return sCutoutDetector.GetCutoutMeasurement().GetSafeInsetTopHeightRatio();
    }
    public static float GetSafeInsetBottomHeightRatio()
    {
        // Same precondition as the top ratio: the detector comes from Initialize.
        return sCutoutDetector.GetCutoutMeasurement().GetSafeInsetBottomHeightRatio();
    }


    /**
     * These getters return android.os.Build fields unchanged.
     */
    public static int GetSdkInt()
    {
        return Build.VERSION.SDK_INT;
    }

    public static String GetManufacturer()
    {
        return Build.MANUFACTURER;
    }
    public static String GetBrand()
    {
        return Build.BRAND;
    }
}
