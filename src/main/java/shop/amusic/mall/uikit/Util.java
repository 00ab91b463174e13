/*
 * Small UI helpers: toasts that can be requested from any thread, and PNG encoding of a bitmap for
 * share payloads.
 */
package shop.amusic.mall.uikit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class Util {

    public static void makeText(Context context, String text) {
        makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, String text, int duration) {
        // Posting to the main looper lets worker threads show a toast. The toast appears later,
        // after this method returns.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Recycling comes after compressing, because a recycled bitmap can no longer be
        // compressed.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
