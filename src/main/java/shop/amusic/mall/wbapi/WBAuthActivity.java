package shop.amusic.mall.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import shop.amusic.mall.constants.App;
import shop.amusic.mall.enums.Action;
import shop.amusic.mall.models.SinaWeiboLoginResult;

public class WBAuthActivity extends Activity implements WbAuthListener {

    private IWBAPI wbapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wbapi = WBAPIFactory.createWBAPI(this);
        wbapi.registerApp(this, new AuthInfo(this, App.SinaWeiboAppKey, "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        wbapi.authorize(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wbapi.authorizeCallback(this, requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        back(new SinaWeiboLoginResult(1, "登录成功", token.getAccessToken(), token.getRefreshToken(), token.getUid()));
    }

    @Override
    public void onError(UiError error) {
        back(new SinaWeiboLoginResult(0, "登录失败", null, null, null));
    }

    @Override
    public void onCancel() {
        back(new SinaWeiboLoginResult(0, "取消登录", null, null, null));
    }

    private void back(SinaWeiboLoginResult result) {
        App.SinaWeiboLoginResult = result;
        App.Action_2 = Action.SinaWeiboLogin;
        finish();
    }
}
