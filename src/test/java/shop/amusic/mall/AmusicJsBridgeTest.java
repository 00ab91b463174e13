package shop.amusic.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;

public class AmusicJsBridgeTest extends AppTestBase {

    @Test
    public void saysWhichAppsAreInstalledAndSetsTitle() {
        launch(new Intent());
        AmusicJsBridge bridge = bridge();
        assertFalse(bridge.isAliPayAppInstalled());
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayLauncher";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        assertTrue(bridge.isAliPayAppInstalled());
        assertFalse(bridge.isWechatAppInstalled("wx0"));
        assertFalse(bridge.isSinaWeiboAppInstalled());

        bridge.setPageTitle("订单");
        assertEquals("订单", activity.pageTitle.getText().toString());
    }
}
