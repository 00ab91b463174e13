/*
 * Names the result or follow-up step App.PendingAction is waiting on; Nothing means none.
 */
package shop.amusic.mall.enums;

public enum Action {
    Nothing,
    WechatLogin,
    SinaWeiboLogin,
    Alipay,
    WechatPay,
    WechatShare,
    OpenNotificationPermissionSetting
}
