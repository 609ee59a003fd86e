/*
 * Robolectric tests of the display setup a launched GameActivity gets. Its window may draw into
 * short-edge cutouts, DisplayModeHelper's safe-inset ratios follow insets dispatched to the decor
 * view, and SetNavigationBarVisible toggles only the navigation-bar flags. Each test launches a
 * new GameActivity after TestHost.freshProcess.
 */
package com.obsatix.displaymode;

import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.obsatix.notifylib.GameActivity;
import com.obsatix.notifylib.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayModeHelperTest
{
    private GameActivity activity;

    @Before
    public void launch()
    {
        TestHost.freshProcess();
        activity = TestHost.launch(new android.content.Intent(RuntimeEnvironment.getApplication(), GameActivity.class)).get();
    }

    @Test
    public void gameDrawsIntoTheShortEdgeCutout()
    {
        // SHORT_EDGES lets the window extend into a cutout on the screen's short edges.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void safeInsetRatiosFollowTheCutout()
    {
        // Before any insets reach the decor view, both ratios are exactly zero.
        assertEquals(0f, DisplayModeHelper.GetSafeInsetTopHeightRatio(), 0f);
        assertEquals(0f, DisplayModeHelper.GetSafeInsetBottomHeightRatio(), 0f);

        // Insets.of takes left, top, right, bottom, so the safe insets are 80 px at the top and 20
        // px at the bottom.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 20), null, null, null, null);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());

        // The expectation divides by the real display height; on a 2000 px high screen, 80/2000 =
        // 0.04 and 20/2000 = 0.01.
        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        assertEquals(80f / screen.heightPixels, DisplayModeHelper.GetSafeInsetTopHeightRatio(), 1e-6f);
        assertEquals(20f / screen.heightPixels, DisplayModeHelper.GetSafeInsetBottomHeightRatio(), 1e-6f);
    }

    @Test
    public void navigationBarFlagsSetAndClearedWhileStatusBarStaysHidden()
    {
        View decor = activity.getWindow().getDecorView();
        int navigation = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int statusBar = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        DisplayModeHelper.SetNavigationBarVisible(false);
        // Masking with both flag sets ignores unrelated bits; hiding the bar sets all six flags.
        assertEquals(navigation | statusBar, decor.getSystemUiVisibility() & (navigation | statusBar));

        DisplayModeHelper.SetNavigationBarVisible(true);
        // Showing the bar clears the four navigation flags, but both status-bar flags stay.
        assertEquals(statusBar, decor.getSystemUiVisibility() & (navigation | statusBar));
    }
}
