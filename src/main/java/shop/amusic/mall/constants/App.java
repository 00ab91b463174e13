/*
 * Process-wide static state shared between the platform callback activities and the main screen.
 * It holds the app keys, the device ID, and the result each login, payment or share callback
 * writes. PendingAction names which of those results is waiting to be handled.
 */
package shop.amusic.mall.constants;

import shop.amusic.mall.enums.Action;
import shop.amusic.mall.models.AlipayResult;
import shop.amusic.mall.models.SinaWeiboLoginResult;
import shop.amusic.mall.models.SinaWeiboShareInfo;
import shop.amusic.mall.models.WechatLoginResult;
import shop.amusic.mall.models.WechatpayResult;

public class App {

    public static String WxAppID = "";
    public static String SinaWeiboAppKey = "";
    public static String DeviceId;
    public static String ShareMessage;

    /**
     * The Alipay, WeChat and Weibo login callbacks set it only after storing their own result.
     */
    public static Action PendingAction = Action.Nothing;

    public static WechatLoginResult WechatLoginResult;
    public static SinaWeiboLoginResult SinaWeiboLoginResult;
    public static AlipayResult AlipayResult;
    public static WechatpayResult WechatpayResult;
    public static SinaWeiboShareInfo SinaWeiboShare;
}
