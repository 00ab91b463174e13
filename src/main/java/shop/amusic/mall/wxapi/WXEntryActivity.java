/*
 * Receives WeChat SDK responses. Each incoming intent goes to IWXAPI.handleIntent, which calls
 * onResp. onResp maps the error code to a status and message, stores the matching result in App,
 * sets App.PendingAction and finishes, so the activity lives for a single response.
 */
package shop.amusic.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import shop.amusic.mall.constants.App;
import shop.amusic.mall.enums.Action;
import shop.amusic.mall.models.WechatLoginResult;
import shop.amusic.mall.models.WechatpayResult;

// 微信返回登录、分享（WXEntryActivity）与支付（WXPayEntryActivity）的结果
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate with App.WxAppID and reused for intents delivered through onNewIntent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, App.WxAppID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent instead of the one that first
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Success and user cancel are the only named cases; every other code, such as
        // ERR_AUTH_DENIED, counts as failure with status 0.
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        boolean cancel = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL;
        if (resp instanceof SendAuth.Resp) {
            // The message is chosen in order: success first, then cancel, then failure.
            App.WechatLoginResult = new WechatLoginResult(ok ? 1 : 0, ok ? "登录成功" : cancel ? "取消登录" : "登录失败", ok ? ((SendAuth.Resp) resp).code : null);
            App.PendingAction = Action.WechatLogin;
        } else if (resp instanceof SendMessageToWX.Resp) {
            // Share outcomes are kept only as a message text, with no Result object.
            App.ShareMessage = ok ? "分享成功" : cancel ? "分享取消" : "分享失败";
            App.PendingAction = Action.WechatShare;
        } else if (resp instanceof PayResp) {
            // The raw errCode is kept, so failed payments can still be told apart by their code.
            App.WechatpayResult = new WechatpayResult(ok ? 1 : 0, ok ? "支付成功" : cancel ? "取消支付" : "支付失败", resp.errCode);
            App.PendingAction = Action.WechatPay;
        }
        // Finishes for every response, including types not matched above, which leave App
        // unchanged.
        finish();
    }
}
