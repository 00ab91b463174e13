package shop.amusic.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startOpensTheSiteWhoseTitleFollowsAndGoesBack() {
        launch(new Intent());
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals("https://mall.open.amusic.shop/", webView.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" amusicApp/android"));

        webView.getWebChromeClient().onReceivedTitle(activity.webView, "商城");
        assertEquals("商城", activity.pageTitle.getText().toString());

        webView.setCanGoBack(true);
        activity.goBack.performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, webView.getGoBackInvocations());
    }

    @Test
    public void urlExtraOpensOnlyOnSitePages() {
        launch(new Intent().putExtra("url", "https://mall.open.amusic.shop/goods/1"));
        assertEquals("https://mall.open.amusic.shop/goods/1", shadowOf(activity.webView).getLastLoadedUrl());

        launch(new Intent().putExtra("url", "https://mall.open.amusic.shop.example.com/"));
        assertEquals(BuildConfig.WEBSITEURL, shadowOf(activity.webView).getLastLoadedUrl());
    }
}
