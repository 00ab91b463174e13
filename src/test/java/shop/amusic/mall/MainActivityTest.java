/*
 * Robolectric tests of MainActivity's own behaviour. They cover loading the home site with a
 * tagged user agent, keeping site links inside the WebView and sending others out, and the file
 * chooser. They also cover the long-press image menu (save, WeChat share, Weibo share), the device
 * ID and calls from other parts of the app, the url launch extra, and the key derived from the
 * signing certificate.
 */
package shop.amusic.mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import shop.amusic.mall.constants.App;
import shop.amusic.mall.models.EncryptResult;
import shop.amusic.mall.uikit.AESUtils;
import shop.amusic.mall.wbapi.WBShareActivity;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startOpensTheSiteWhoseTitleFollowsAndGoesBack() {
        ShadowWebView webView = shadowOf(activity.webView);
        // The first page is the site root, and the user agent must end with the "
        // amusicApp/android" suffix.
        assertEquals("https://mall.open.amusic.shop/", webView.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" amusicApp/android"));

        // Titles reported by the WebView replace the text of pageTitle.
        webView.getWebChromeClient().onReceivedTitle(activity.webView, "商城");
        assertEquals("商城", activity.pageTitle.getText().toString());

        // Links on the site stay in the WebView (false). Other hosts are taken over by the app,
        // which starts an activity with that URL as its data.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://mall.open.amusic.shop/goods"));
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://example.com/"));
        assertEquals(Uri.parse("https://example.com/"), nextStarted().getData());

        // Once the WebView can go back, both the on-screen back button and the hardware back key
        // step back in its history, so two calls are counted.
        webView.setCanGoBack(true);
        activity.goBack.performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, webView.getGoBackInvocations());
    }

    @Test
    public void fileInputGetsThePickedImageOrNull() {
        List<Uri[]> picked = new ArrayList<>();
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, picked::add, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        // A picked image arrives as a one-element Uri array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/1")}, picked.get(0));

        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, picked::add, null);
        // Cancelling delivers null rather than an empty array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(picked.get(1));
    }

    @Test
    public void imageMenuSavesTheImageOnceStorageIsAllowed() throws Exception {
        // Saved images are expected in an EnjoyMusic folder on external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "EnjoyMusic");
        // Item 0 saves the image. Without storage permission, the activity requests it with
        // request code 1 and writes nothing.
        longPressImage(serve(png()), 0);
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(folder.exists());

        // Once the permission is granted, the same action downloads the image from the local
        // server and saves it, then shows a toast naming the folder.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPressImage(serve(png()), 0);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存至" + folder + "/文件夹", ShadowToast.getTextOfLatestToast());
        // Waits a second so the second file gets a different 14-digit name and doesn't overwrite
        // the first.
        Thread.sleep(1000);
        // A data: URI image is decoded in place rather than downloaded, giving the second
        // non-empty JPEG.
        longPressImage("data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP), 0);
        await(() -> folder.list().length == 2);
        assertEquals(2, folder.listFiles(file -> file.getName().matches("\\d{14}\\.jpg") && file.length() > 0).length);
    }

    @Test
    public void imageMenuSendsTheImageToWechatAndWeibo() throws Exception {
        // Item 1 sends the downloaded image to WeChat as a WXImageObject, read back from the
        // started intent's extras.
        longPressImage(serve(png()), 1);
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(nextStarted().getExtras());
        assertTrue(req.message.mediaObject instanceof WXImageObject);

        // Item 3 starts WBShareActivity with an image-only SinaWeiboShareInfo that has no page
        // URL.
        longPressImage(serve(png()), 3);
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(WBShareActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(App.SinaWeiboShare.getImage() != null && App.SinaWeiboShare.getSharePageUrl() == null);
    }

    /**
     * Simulates a long press on an image. The hit test reports IMAGE_TYPE with the given URL, the
     * listener must consume the press, and a five-item dialog must appear before the chosen item
     * is clicked.
     */
    void longPressImage(String image, int item) {
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(shadowOf(activity.webView).getOnLongClickListener().onLongClick(activity.webView));
        assertEquals(5, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void deviceIdAndCallsFromTheAppsOtherParts() {
        // Sets ANDROID_ID and re-runs onCreate, which copies it into App.DeviceId for the bridge's
        // getDeviceId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("a1b2c3", bridge().getDeviceId());
        // MainApplication.mainActivity points at the running activity, so other parts of the app
        // can push a bindDeviceId script to the page.
        MainApplication.mainActivity.bindDeviceId("a1b2c3");
        assertEquals("javascript:bindDeviceId('a1b2c3')", lastScript());
        // Only the site address is loaded; the outside URL after it is ignored, so the site page
        // stays the last one loaded.
        MainApplication.mainActivity.setWebViewUrl("https://mall.open.amusic.shop/user");
        MainApplication.mainActivity.setWebViewUrl("http://example.com/");
        assertEquals("https://mall.open.amusic.shop/user", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void urlExtraOpensOnlyOnSitePages() {
        // A url extra on the launch intent opens that page when it is on the site.
        launch(new Intent().putExtra("url", "https://mall.open.amusic.shop/goods/1"));
        assertEquals("https://mall.open.amusic.shop/goods/1", shadowOf(activity.webView).getLastLoadedUrl());

        // A host that merely begins with the site's name falls back to BuildConfig.WEBSITEURL.
        launch(new Intent().putExtra("url", "https://mall.open.amusic.shop.example.com/"));
        assertEquals(BuildConfig.WEBSITEURL, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void keyOfTheSigningCertificateDecryptsAndAnotherDoesNot() throws Exception {
        // getKey is deterministic: these fixed inputs give this fixed 16-character key.
        assertEquals("85944171f73967e8", activity.getKey("foo", "bar"));
        // The key built from the signing certificate takes "code-1" through AESUtils.encrypt and
        // the page-side decrypt and back unchanged.
        String key = activity.getKey(BuildConfig.SECRECTFLAG, CERTIFICATE);
        EncryptResult result = AESUtils.encrypt("code-1", key);
        assertEquals("code-1", decrypt(result.getIv(), result.getEncryptData(), key));

        String other;
        // A key from another certificate must not recover the text: decryption either throws, for
        // example on bad padding, or yields different text.
        try {
            other = decrypt(result.getIv(), result.getEncryptData(), activity.getKey(BuildConfig.SECRECTFLAG, "308201a0"));
        } catch (GeneralSecurityException e) {
            other = null;
        }
        assertNotEquals("code-1", other);
    }
}
