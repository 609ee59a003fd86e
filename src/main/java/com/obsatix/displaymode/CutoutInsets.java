package com.obsatix.displaymode;

/**
 * Safe insets of the display cutout and the screen size, all in pixels.
 */
public class CutoutInsets
{
    public int safeInsetTop;
    public int safeInsetBottom;
    private int mScreenWidth;
    private int mScreenHeight;

    public CutoutInsets(int safeInsetTop, int safeInsetBottom, int screenWidth, int screenHeight)
    {
        this.safeInsetTop = safeInsetTop;
        this.safeInsetBottom = safeInsetBottom;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    public int getScreenWidth()
    {
        return mScreenWidth;
    }

    public int getScreenHeight()
    {
        return mScreenHeight;
    }

    /**
     * For example, a top inset of 80 on a 2000 px high screen gives 0.04.
     */
    public float GetSafeInsetTopHeightRatio()
    {
        return (float) safeInsetTop / mScreenHeight;
    }

    public float GetSafeInsetBottomHeightRatio()
    {
        return (float) safeInsetBottom / mScreenHeight;
    }
}
