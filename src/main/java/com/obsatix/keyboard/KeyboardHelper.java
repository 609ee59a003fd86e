/*
 * Detects the soft keyboard opening and closing by watching how much of the window stays visible.
 * A global layout listener on the given view recomputes the visible frame height on each layout
 * pass. When that height changes, it is compared with the root view height. A drop of more than a
 * quarter reports an open keyboard with the drop in pixels; otherwise it reports closed.
 */
package com.obsatix.keyboard;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHelper
{
    public interface OnKeyboardShowListener
    {
        void onShowKeyboard(int height);
        void onClosedKeyboard();
    }

    private OnKeyboardShowListener mListener;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and fires one callback.
     */
    private int usableHeightPrevious;

    private static String TAG = "keyboard";

    public static void listenerKeyboardForView(View view, OnKeyboardShowListener onKeyboardShowListener)
    {
        // The instance is not kept here; it stays alive through the listener it registers on the
        // view's tree observer.
        new KeyboardHelper(view, onKeyboardShowListener);
    }

    private KeyboardHelper(View view, OnKeyboardShowListener onKeyboardShowListener)
    {
        mChildOfContent = view;
        mListener = onKeyboardShowListener;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }


    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        Log.i(TAG, "usableHeightPrevious:" + usableHeightPrevious + ", usableHeightNow:" + usableHeightNow);
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            Log.i(TAG, "heightDifference:" + heightDifference + ", usableHeightSansKeyboard:" + usableHeightSansKeyboard);

            // Example: root height 2000 and visible height 1200 give a difference of 800, above
            // 500, so onShowKeyboard(800); a difference of 100 reports closed instead.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (null != mListener)
                    mListener.onShowKeyboard(heightDifference);
            } else {
                if (null != mListener)
                    mListener.onClosedKeyboard();
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);

    }
}
