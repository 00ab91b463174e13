/*
 * Static helpers around the web page: they turn an image URL or a data URI into a Bitmap, write a
 * bitmap as a JPEG into a folder, build time-stamped transaction strings, and check or open the
 * app's notification settings.
 */
package shop.amusic.mall.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UtilCommon {

    // 下载并解码图片，取不到或不是图片时为 null
    public static Bitmap url2bitmap(String url) {
        // MalformedURLException is an IOException, so a malformed URL also returns null instead of
        // throwing. try-with-resources closes the stream on every path.
        try (InputStream input = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap webData2bitmap(String data) {
        // Drops everything up to the first comma, which is the data URI header:
        // "data:image/png;base64,AAAA" decodes just "AAAA". With no comma, indexOf gives -1 and
        // the whole string is decoded.
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        // Returns null if the bytes are not a decodable image, while malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static File save2Album(String dir, Bitmap bitmap, String fileName) throws IOException {
        File folder = new File(dir);
        // The mkdirs result is ignored. If the folder can't be made, the FileOutputStream below
        // throws FileNotFoundException, which is an IOException.
        folder.mkdirs();
        File file = new File(folder, fileName);
        // An existing file of the same name is overwritten, and the stream is closed even if
        // compress throws.
        try (FileOutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        }
        return file;
    }

    public static String buildTransaction(String type) {
        // Appends the current time in milliseconds: "img" at 1234 ms gives "img1234". Two calls in
        // the same millisecond return the same string.
        return type + System.currentTimeMillis();
    }

    public static boolean isNotificationPermissionOpen(Context context) {
        // Reports the app-wide notification switch as NotificationManagerCompat sees it.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationPermissionSetting(Context context) {
        Intent intent;
        // API 26 and up open the app's own notification page. Older versions fall back to the app
        // details screen, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }
}
