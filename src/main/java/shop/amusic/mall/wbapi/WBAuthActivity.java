/*
 * Performs a Weibo login. WBBaseActivity makes sure the SDK is registered and then calls
 * callWeibo, which starts authorization. The listener callbacks turn the outcome into a
 * SinaWeiboLoginResult, store it in App, raise the SinaWeiboLogin pending action and close the
 * activity.
 */
package shop.amusic.mall.wbapi;

import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

import shop.amusic.mall.constants.App;
import shop.amusic.mall.enums.Action;
import shop.amusic.mall.models.SinaWeiboLoginResult;

public class WBAuthActivity extends WBBaseActivity implements WbAuthListener {

    @Override
    void callWeibo() {
        wbapi.authorize(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned intent to the SDK, which then calls onComplete, onError or onCancel
        // below.
        wbapi.authorizeCallback(this, requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        back(new SinaWeiboLoginResult(1, "登录成功", token.getAccessToken(), token.getRefreshToken(), token.getUid()));
    }

    @Override
    public void onError(UiError error) {
        // Also reached with a null error from WBBaseActivity.onInitFailure; the error is never
        // read.
        back(new SinaWeiboLoginResult(0, "登录失败", null, null, null));
    }

    @Override
    public void onCancel() {
        back(new SinaWeiboLoginResult(0, "取消登录", null, null, null));
    }

    /**
     * Shared exit path: the result is stored before the flag is raised, then the activity closes.
     */
    private void back(SinaWeiboLoginResult result) {
        App.SinaWeiboLoginResult = result;
        App.PendingAction = Action.SinaWeiboLogin;
        finish();
    }
}
