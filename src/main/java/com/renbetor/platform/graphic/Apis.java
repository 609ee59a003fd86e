/*
 * Forwards UTF-8 emoji bytes and a pixel size to EmojiTextureRender and returns its
 * 4-byte-per-pixel output. Attach only stores the activity.
 */
package com.renbetor.platform.graphic;

import android.app.Activity;

public class Apis {

    private static Activity sActivity;

    public static void Attach(Activity activity)
    {
        sActivity = activity;
    }

    public static byte[] RenderEmojiToBitmapAsBytes(byte[] emojiText,
                                                    int pixelWidth, int pixelHeight) {

        return EmojiTextureRender.RenderToBytes(emojiText, pixelWidth,
                pixelHeight);
    }

}
