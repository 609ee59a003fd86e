/*
 * Delivers a cutout check: found or not, a short note, and the measured insets.
 */
package com.obsatix.displaymode;

public interface CheckCutoutInsetsCallback
{
    void OnChecked(boolean hasCutout, String message, CutoutInsets cutoutInsets);
}
