package shop.amusic.mall.wxapi;

// 微信支付的结果由 WXEntryActivity 一并处理
public class WXPayEntryActivity extends WXEntryActivity {
}
