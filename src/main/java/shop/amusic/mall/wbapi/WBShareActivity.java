/*
 * Shares App.SinaWeiboShare to Weibo once the base class has the SDK ready, then reports the
 * outcome only as a toast and closes. Unlike the login and payment activities, it leaves
 * App.PendingAction untouched.
 */
package shop.amusic.mall.wbapi;

import android.content.Intent;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.UUID;

import shop.amusic.mall.constants.App;
import shop.amusic.mall.models.SinaWeiboShareInfo;
import shop.amusic.mall.uikit.Util;

public class WBShareActivity extends WBBaseActivity implements WbShareCallback {

    @Override
    void callWeibo() {
        // App.SinaWeiboShare must be set before this activity starts. A null value throws
        // NullPointerException, which the base class catches as a RuntimeException and answers by
        // registering the SDK.
        SinaWeiboShareInfo info = App.SinaWeiboShare;
        WeiboMultiMessage message = new WeiboMultiMessage();
        // A link produces a web page card. Without one, as with the one-argument
        // SinaWeiboShareInfo, only the image is sent.
        if (info.getSharePageUrl() != null) {
            WebpageObject webpage = new WebpageObject();
            // A random UUID gives each shared page a distinct identity.
            webpage.identify = UUID.randomUUID().toString();
            webpage.title = info.getTitle();
            webpage.description = info.getDescription();
            // The image is encoded to PNG as the thumbnail and left unrecycled, because it is
            // still referenced from App.SinaWeiboShare.
            webpage.thumbData = Util.bmpToByteArray(info.getImage(), false);
            webpage.actionUrl = info.getSharePageUrl();
            webpage.defaultText = info.getTitle();
            message.mediaObject = webpage;
        } else {
            ImageObject image = new ImageObject();
            image.setImageData(info.getImage());
            message.imageObject = image;
        }
        wbapi.shareMessage(this, message, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result intent to the SDK, which calls onComplete, onError or onCancel below.
        wbapi.doResultIntent(data, this);
    }

    @Override
    public void onComplete() {
        back("分享成功");
    }

    @Override
    public void onError(UiError error) {
        // Also called with null from WBBaseActivity.onInitFailure, so the error is not read.
        back("分享失败");
    }

    @Override
    public void onCancel() {
        back("分享取消");
    }

    private void back(String message) {
        // The toast is posted to the main looper, so it still shows after finish.
        Util.makeText(this, message);
        finish();
    }
}
