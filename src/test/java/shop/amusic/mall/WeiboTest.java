/*
 * Drives MainActivity's Weibo bridge calls for login and share, and checks the callback script and
 * toasts they produce. For each call, answer starts the Weibo activity MainActivity asked for and
 * waits for the request that activity sends on to Weibo. It then feeds a result back through
 * onActivityResult. The share test logs in first, then covers a successful share and one whose
 * served bytes are not an image.
 */
package shop.amusic.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shop.amusic.mall.wbapi.WBAuthActivity;
import shop.amusic.mall.wbapi.WBShareActivity;

public class WeiboTest extends AppTestBase {

    /** Starts the activity that MainActivity asked for, takes its request to Weibo and plays Weibo's answer. */
    static Intent answer(Class<? extends Activity> weiboActivity, int resultCode, Intent data) throws InterruptedException {
        // Built from the intent MainActivity started, so the Weibo activity receives the arguments
        // the bridge call put there.
        Activity started = Robolectric.buildActivity(weiboActivity, nextStarted()).setup().get();
        // The onward request to Weibo is started asynchronously, so the wait must come before
        // nextStarted, which could otherwise find nothing yet.
        await(() -> shadowOf(started.getApplication()).peekNextStartedActivity() != null);
        Intent request = nextStarted();
        shadowOf(started).callOnActivityResult(32973, resultCode, data);
        // Returns Weibo's request so the share test can read back the message that was sent.
        return request;
    }

    @Test
    public void loginGivesThePageTheEncryptedTokenOrTheCancel() throws Exception {
        bridge().sinaWeiboAppLogin("1234567890");
        // MainActivity is paused while the Weibo activity is in front and resumed after the
        // result, as on a device; the script is checked only after the resume.
        main.pause();
        answer(WBAuthActivity.class, Activity.RESULT_OK, new Intent().putExtra("access_token", "2.00tok").putExtra("refresh_token", "2.00ref").putExtra("uid", "1404376560").putExtra("expires_in", "157679999"));
        main.resume();
        assertEquals("{\"uid\":\"1404376560\",\"token\":\"2.00tok\",\"refreshToken\":\"2.00ref\"}", loginData(lastScript()));

        bridge().sinaWeiboAppLogin();
        main.pause();
        answer(WBAuthActivity.class, Activity.RESULT_CANCELED, null);
        main.resume();
        assertEquals("javascript:sinaWeiboAppLoginCallback(0,'取消登录','','')", lastScript());
    }

    @Test
    public void sharedPageGoesToWeiboAndItsAnswerIsToasted() throws Exception {
        bridge().sinaWeiboAppLogin("1234567890");
        // Discards the intent the login started, so the next nextStarted returns the share's
        // intent.
        nextStarted();
        bridge().sinaWeiboShare("新品", "上新了", serve(png()), "https://mall.open.amusic.shop/goods/1");
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.readFromBundle(answer(WBShareActivity.class, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0)).getExtras());
        assertEquals("https://mall.open.amusic.shop/goods/1", ((WebpageObject) message.mediaObject).actionUrl);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Served bytes that are not an image make the share fail: the toast changes to the failure
        // text and no activity is started.
        bridge().sinaWeiboShare("新品", "上新了", serve("no image".getBytes()), "https://mall.open.amusic.shop/goods/1");
        await(() -> !"分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
