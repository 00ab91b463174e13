/*
 * Drives MainActivity's WeChat bridge calls for login, pay and share, and checks what reaches the
 * page or a toast. Each test calls a bridge method, then answer takes the intent the app started
 * toward WeChat. It builds a response bundle as WeChat would, sends it to one of the app's entry
 * activities through the OpenSDK channel and runs that activity. The page's side is read back
 * through lastScript, which yields the javascript: callback strings seen in the asserts. The
 * activity, the started intents and the scripts are shared state from AppTestBase.
 */
package shop.amusic.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shop.amusic.mall.constants.App;
import shop.amusic.mall.wxapi.WXEntryActivity;
import shop.amusic.mall.wxapi.WXPayEntryActivity;

public class WechatTest extends AppTestBase {

    /** Takes the app's request to WeChat and plays WeChat's answer into the entry activity. */
    Bundle answer(BaseResp resp, Class<? extends Activity> entry) {
        // The request must be taken first: it is the intent the bridge call started, and it has to
        // target WeChat's package.
        Intent request = nextStarted();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = BuildConfig.APPLICATION_ID;
        // The response goes to the given entry class inside this app: login and share answers go
        // to WXEntryActivity, pay answers to WXPayEntryActivity.
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + App.WxAppID;
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        // send only starts an intent, so the entry activity is then built from that started intent
        // and set up, which is where it handles the response.
        away(() -> Robolectric.buildActivity(entry, nextStarted()).setup());
        // Returns the original request's extras, which the share test decodes back into a
        // SendMessageToWX.Req.
        return request.getExtras();
    }

    @Test
    public void loginGivesThePageTheEncryptedCodeOrTheCancel() throws Exception {
        bridge().wechatAppLogin("wx5e1");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-9";
        answer(resp, WXEntryActivity.class);
        assertEquals("code-9", loginData(lastScript()));

        // The same resp is reused with errCode set to cancel, so code still holds code-9, yet the
        // script asserted below carries empty fields.
        bridge().wechatAppLogin();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(resp, WXEntryActivity.class);
        assertEquals("javascript:wechatAppLoginCallback(0,'取消登录','','')", lastScript());
    }

    @Test
    public void payResultReachesThePage() {
        // A package named like WeChat, with the pay entry class in its metadata, is installed in
        // the shadow package manager so it is visible when the pay request is sent.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // Wrapped in a Runnable so the identical pay request can be sent again for the second
        // answer.
        Runnable pay = () -> bridge().wechatPay("wx5e1", "1900000109", "wx2014102720093955", "1412000000", "5K8264ILTKCH16CQ", "Sign=WXPay", "C380BEC2BFD727A4");
        pay.run();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(resp, WXPayEntryActivity.class);
        // The third argument is the errCode as text: -2 for the cancel here, 0 for the success
        // below.
        assertEquals("javascript:wechatPayCallback(0,'取消支付','-2')", lastScript());

        pay.run();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answer(resp, WXPayEntryActivity.class);
        assertEquals("javascript:wechatPayCallback(1,'支付成功','0')", lastScript());
    }

    @Test
    public void sharedPageGoesToWechatAndItsAnswerIsToasted() throws Exception {
        bridge().wechatShareSession("新品", "上新了", serve(png()), "https://mall.open.amusic.shop/goods/1");
        // The share request is started asynchronously, so the test waits for a started activity
        // before answering.
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(answer(new SendMessageToWX.Resp(), WXEntryActivity.class));
        assertEquals("https://mall.open.amusic.shop/goods/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The toast is also posted asynchronously, hence the second wait.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
