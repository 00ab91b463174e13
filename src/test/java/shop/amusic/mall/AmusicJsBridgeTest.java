/*
 * Robolectric tests of the JavaScript bridge that MainActivity exposes as "$amusic". They cover
 * the app-installed checks and page title, the notification-permission round trip, and an Alipay
 * payment started from the page that ends in a callback script run in the WebView.
 */
package shop.amusic.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Executors;

import shop.amusic.mall.alipayapi.AlipayActivity;

public class AmusicJsBridgeTest extends AppTestBase {

    @Test
    public void saysWhichAppsAreInstalledAndSetsTitle() throws Exception {
        AmusicJsBridge bridge = bridge();
        // Nothing resolves the Alipay scheme yet, so the check stays false until an activity is
        // registered for that VIEW intent.
        assertFalse(bridge.isAliPayAppInstalled());
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayLauncher";
        // Registering a ResolveInfo for the alipays: VIEW intent is what makes the bridge report
        // Alipay as installed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        assertTrue(bridge.isAliPayAppInstalled());
        // Nothing is registered for WeChat or Weibo, so both checks stay false.
        assertFalse(bridge.isWechatAppInstalled("wx0"));
        assertFalse(bridge.isSinaWeiboAppInstalled());

        // Called from a worker thread, where WebView runs JavaScript interface calls, and get()
        // waits for it. The title changes only once the main looper runs, hence idle().
        Executors.newSingleThreadExecutor().submit(() -> bridge.setPageTitle("订单")).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订单", activity.pageTitle.getText().toString());
    }

    @Test
    public void notificationSettingOpensAndItsStateReachesThePage() {
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        // With notifications off, opening the setting must start the app-notification settings
        // screen for this package, which is the API 26 and up branch.
        notifications.setNotificationsEnabled(false);
        assertFalse(bridge().isNotificationPermissionOpen());
        bridge().openNotificationPermissionSetting();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(BuildConfig.APPLICATION_ID, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Notifications are enabled while MainActivity is paused; after it resumes it must pass
        // the new state, true, to the page's callback.
        away(() -> notifications.setNotificationsEnabled(true));
        assertEquals("javascript:openNotificationPermissionSettingCallback(true)", lastScript());
    }

    @Test
    public void alipayWithoutAlipayAppAnswersUnpaid() throws Exception {
        // The bridge starts AlipayActivity with this order string as its extra.
        bridge().alipay("app_id=2015052600090779&biz_content=%7B%22total_amount%22%3A%220.01%22%7D&sign=x");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // MainActivity is paused, as it would be while the payment activity is in front.
        main.pause();
        // Builds AlipayActivity from the intent the bridge started, which runs the payment on its
        // own thread.
        Activity pay = Robolectric.buildActivity(AlipayActivity.class, nextStarted()).setup().get();
        // Polls until that thread has called finish().
        await(pay::isFinishing);
        main.resume();
        // On resume, the stored AlipayResult becomes an alipayCallback with status 0, the SDK's
        // memo and an empty result.
        assertEquals("javascript:alipayCallback(0,'系统繁忙，请稍后再试','')", lastScript());
    }
}
