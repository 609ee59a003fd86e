/*
 * Draws a UTF-8 string into a width×height ARGB_8888 bitmap and returns its raw pixels.
 * RenderToBytes decodes the bytes and picks a text size with getAutofitTextSize, a recursive
 * binary search that fits one line to the width. It then draws the text centred, flips the bitmap
 * vertically through scaleBitmap, and copies 4 bytes per pixel in native byte order. The flip puts
 * the image's bottom row first in the returned array. Each intermediate bitmap is recycled once
 * its successor exists.
 */
package com.renbetor.platform.graphic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EmojiTextureRender {

    /**
     * If decoding throws, the empty string initialised above is returned.
     */
    private static String convertCStringToJniSafeString(byte[] emojiText) {
        String text = "";
        try {
            text = new String(emojiText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Emoji",
                    "Couldn't convert the jbyteArray to jstring");
        }
        return text;
    }

    private static Bitmap scaleBitmap(final Bitmap input, float scaleX,
                                      float scaleY) {
        if (input == null) {
            return null;
        }

        final int w = input.getWidth();
        final int h = input.getHeight();
        final Matrix matrix = new Matrix();
        matrix.preScale(scaleX, scaleY);

        Bitmap newBitmap = Bitmap.createBitmap(input, 0, 0, w, h, matrix,
                false);

        // createBitmap may hand back the source itself, and recycling it would then destroy the
        // result. So only a distinct source bitmap is recycled.
        if (newBitmap.equals(input)) {
            return newBitmap;
        }

        input.recycle();
        return newBitmap;
    }

    // Binary search for the text size that fits targetWidth within maxlines
    private static float getAutofitTextSize(CharSequence text,
                                            TextPaint paint, float targetWidth, int maxlines, float low, float high,
                                            float precision, DisplayMetrics displaymetrics) {
        // Tries the midpoint. For the first call, 8 and 999, that is 503.5. COMPLEX_UNIT_PX leaves
        // the size unchanged.
        float size = (low + high) / 2f;
        int lineCount = -1;

        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                size, displaymetrics));

        StaticLayout layout = null;
        // With one line allowed, no layout is built and the line count is taken as 1. Width is
        // then measured with measureText below.
        if (maxlines != 1) {
            layout = new StaticLayout(text, paint, (int) targetWidth,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        } else {
            lineCount = 1;
        }

        // Too many lines means the size is too large, so the search continues in the lower half.
        if (lineCount > maxlines) {

            if ((high - low) < precision) {
                return low;
            }
            return getAutofitTextSize(text, paint, targetWidth, maxlines, low,
                    size, precision, displaymetrics);

        } else if (lineCount < maxlines) {
            return getAutofitTextSize(text, paint, targetWidth, maxlines, size,
                    high, precision, displaymetrics);
        }
        // The line count matches, so the widest line decides the direction.
        float maxLineWidth = 0;

        if (maxlines == 1) {
            maxLineWidth = paint.measureText(text, 0, text.length());
        } else {
            for (int i = 0; i < lineCount; i++) {
                if (layout.getLineWidth(i) > maxLineWidth) {
                    maxLineWidth = layout.getLineWidth(i);
                }
            }
        }

        // Stops once the interval is narrower than precision and returns its lower bound. From
        // 8..999 with precision 0.5, eleven halvings bring the width to about 0.48.
        if ((high - low) < precision) {
            return low;
        } else if (maxLineWidth > targetWidth) {
            return getAutofitTextSize(text, paint, targetWidth, maxlines, low,
                    size, precision, displaymetrics);
        } else if (maxLineWidth < targetWidth) {
            return getAutofitTextSize(text, paint, targetWidth, maxlines, size,
                    high, precision, displaymetrics);
        }
        return size;
    }

    public static byte[] RenderToBytes(byte[] text, int width, int height)
    {
        String emojiText = convertCStringToJniSafeString(text);

        Log.i("Emoji", "========= render start =====" + text);

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Centre alignment makes the x passed to drawText the horizontal midpoint, so width / 2
        // centres the text.
        paint.setTextAlign(Paint.Align.CENTER);

        if (emojiText == null) {
            emojiText = "";
        }

        float textSize = getAutofitTextSize(emojiText,
                paint, width, 1, 8f, 999f, 0.5f,
                Resources.getSystem().getDisplayMetrics());


        paint.setTextSize(textSize);
        Bitmap emojiBitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(emojiBitmap);

        Rect bounds = new Rect();
        paint.getTextBounds(emojiText, 0, emojiText.length(), bounds);

        // The baseline shifts by the midpoint of the glyph bounds to centre them vertically. With
        // top -40 and bottom 10, the midpoint is -15, so the baseline is height/2 + 15.
        canvas.drawText(emojiText, width / 2,
                height / 2 - (bounds.bottom + bounds.top) / 2f, paint);

        // Flip vertically
        Bitmap newEmojiBitmap = scaleBitmap(emojiBitmap, 1f,
                -1f);

        // scaleBitmap returns null only for a null input.
        if(newEmojiBitmap == null)
        {
            return null;
        }

        // The size is 4 bytes per ARGB_8888 pixel, which copyPixelsToBuffer needs to fit the whole
        // bitmap.
        byte[] bytes = new byte[newEmojiBitmap.getWidth()
                * newEmojiBitmap.getHeight() * 4];

        ByteBuffer b = ByteBuffer.wrap(bytes);
        b.order(ByteOrder.nativeOrder());
        newEmojiBitmap.copyPixelsToBuffer(b);
        // The pixels are already copied, so the bitmap's memory can be released.
        newEmojiBitmap.recycle();

        return bytes;
    }
}
