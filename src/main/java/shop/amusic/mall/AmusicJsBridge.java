package shop.amusic.mall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.sina.weibo.sdk.WbSdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import shop.amusic.mall.alipayapi.AlipayActivity;
import shop.amusic.mall.constants.App;
import shop.amusic.mall.enums.Action;
import shop.amusic.mall.models.SinaWeiboShareInfo;
import shop.amusic.mall.uikit.Util;
import shop.amusic.mall.util.UtilCommon;
import shop.amusic.mall.wbapi.WBAuthActivity;
import shop.amusic.mall.wbapi.WBShareActivity;

public class AmusicJsBridge {

    Context context;
    TextView textView;

    public AmusicJsBridge(Context c, TextView text) {
        this.context = c;
        this.textView = text;
    }

    @JavascriptInterface
    public boolean isAliPayAppInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @JavascriptInterface
    public boolean isWechatAppInstalled(String appId) {
        if (!appId.isEmpty()) {
            App.WxAppID = appId;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, App.WxAppID, false);
        return wxapi.isWXAppInstalled();
    }

    @JavascriptInterface
    public boolean isWechatAppInstalled() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, App.WxAppID, false);
        return wxapi.isWXAppInstalled();
    }

    @JavascriptInterface
    public boolean isSinaWeiboAppInstalled() {
        return WbSdk.isWbInstall(context);
    }

    @JavascriptInterface
    public void setPageTitle(String title) {
        textView.post(() -> textView.setText(title));
    }

    @JavascriptInterface
    public void wechatAppLogin() {
        wechatAppLogin("");
    }

    @JavascriptInterface
    public void wechatAppLogin(String appId) {
        if (!appId.isEmpty()) {
            App.WxAppID = appId;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, App.WxAppID, false);
        wxapi.registerApp(App.WxAppID);
        wxapi.sendReq(req);
    }


    @JavascriptInterface
    public void sinaWeiboAppLogin(String appKey) {
        if (!appKey.isEmpty()) {
            App.SinaWeiboAppKey = appKey;
        }
        Intent intent = new Intent();
        intent.setClass(context, WBAuthActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void sinaWeiboAppLogin() {
        sinaWeiboAppLogin("");
    }

    @JavascriptInterface
    public void alipay(String orderInfo) {
        Intent intent = new Intent();
        intent.setClass(context, AlipayActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }


    @JavascriptInterface
    public void wechatPay(String appId, String partnerId, String prepayId, String timeStamp, String nonceStr, String packageValue, String sign) {
        App.WxAppID = appId;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, App.WxAppID, false);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        req.extData = "";
        wxapi.sendReq(req);
    }


    @JavascriptInterface
    public void sinaWeiboShare(String title, String description, String thumbUrl, String sharePageUrl) {
        new Thread(() -> shareSinaWeiboWebpage(context, title, description, thumbUrl, sharePageUrl)).start();

    }

    private void shareSinaWeiboWebpage(Context context, String title, String description, String thumbUrl, String sharePageUrl) {
        try {
            Bitmap thumb = UtilCommon.url2bitmap(thumbUrl);
            if (thumb != null) {
                Intent intent = new Intent();
                intent.setClass(context, WBShareActivity.class);
                App.SinaWeiboShare = new SinaWeiboShareInfo(title, description, thumb, sharePageUrl);
                context.startActivity(intent);
            } else {
                Util.makeText(context, "分享失败");
            }
        } catch (Exception e) {
            Util.makeText(context, e.getMessage());
            e.printStackTrace();
        }


    }

    @JavascriptInterface
    public void wechatShareSession(String title, String description, String thumbUrl, String sharePageUrl) {
        new Thread(() -> shareWechatWebpage(context, title, description, thumbUrl, sharePageUrl, SendMessageToWX.Req.WXSceneSession)).start();

    }

    @JavascriptInterface
    public void wechatShareTimeline(String title, String description, String thumbUrl, String sharePageUrl) {
        new Thread(() -> shareWechatWebpage(context, title, description, thumbUrl, sharePageUrl, SendMessageToWX.Req.WXSceneTimeline)).start();
    }


    @JavascriptInterface
    public String getDeviceId() {
        return App.DeviceId;
    }

    private void shareWechatWebpage(Context context, String title, String description, String thumbUrl, String sharePageUrl, int scene) {

        try {
            Bitmap thumb = UtilCommon.url2bitmap(thumbUrl);
            if (thumb != null) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = sharePageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                Bitmap thumbBmp = toThumb(thumb);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.scene = scene;
                req.transaction = UtilCommon.buildTransaction("webpage");
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, App.WxAppID, false);
                wxapi.registerApp(App.WxAppID);
                wxapi.sendReq(req);
            } else {
                Util.makeText(context, "分享失败");
            }
        } catch (Exception e) {
            Util.makeText(context, e.getMessage());
            e.printStackTrace();
        }

    }

    private Bitmap toThumb(Bitmap bitmap) {
        if (bitmap.getWidth() > 100 || bitmap.getHeight() > 100) {
            int thumbWidth = 100;
            int thumbHeight = 100;
            Bitmap resultBmp = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
            bitmap.recycle();
            return resultBmp;
        } else {
            return bitmap;
        }
    }

    @JavascriptInterface
    public boolean isNotificationPermissionOpen() {
        return UtilCommon.isNotificationPermissionOpen(context);
    }

    @JavascriptInterface
    public void openNotificationPermissionSetting() {
        App.PendingAction = Action.OpenNotificationPermissionSetting;
        UtilCommon.openNotificationPermissionSetting(context);
    }


}
