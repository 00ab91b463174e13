/*
 * WeChat login outcome. The code is the authorization code from SendAuth.Resp and is null unless
 * login succeeded.
 */
package shop.amusic.mall.models;

public class WechatLoginResult extends Result {

    private String code;

    public WechatLoginResult(int status, String message, String code) {
        super(status, message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
