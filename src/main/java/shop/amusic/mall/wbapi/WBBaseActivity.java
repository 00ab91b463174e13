/*
 * Common base of the Weibo activities. Subclasses put their SDK call in callWeibo and their
 * failure reporting in onError. This class creates the API object and takes the registration path
 * when the first call throws.
 */
package shop.amusic.mall.wbapi;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import shop.amusic.mall.constants.App;

// 微博SDK未注册时授权、分享会抛出异常：先以 App.SinaWeiboAppKey 注册，注册完成后再调用
abstract class WBBaseActivity extends Activity implements SdkListener {

    /**
     * Replaced by a fresh instance after registration; subclasses use this field both in callWeibo
     * and when forwarding activity results.
     */
    IWBAPI wbapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wbapi = WBAPIFactory.createWBAPI(this);
        try {
            callWeibo();
        } catch (RuntimeException notRegistered) {
            wbapi.registerApp(this, new AuthInfo(this, App.SinaWeiboAppKey, "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"), this);
        }
    }

    // 用新的实例调用：同一实例 5 秒内再次分享会被忽略
    @Override
    public void onInitSuccess() {
        // runOnUiThread keeps the retried callWeibo on the UI thread, where onCreate made the
        // first call.
        runOnUiThread(() -> {
            wbapi = WBAPIFactory.createWBAPI(this);
            callWeibo();
        });
    }

    @Override
    public void onInitFailure(Exception e) {
        // Reports the failure through the subclass's onError with a null UiError; both subclasses
        // then finish the activity.
        runOnUiThread(() -> onError(null));
    }

    /**
     * Called from onCreate and again after registration succeeds. It starts the SDK action and may
     * throw if the SDK is not yet registered.
     */
    abstract void callWeibo();

    public abstract void onError(UiError error);
}
