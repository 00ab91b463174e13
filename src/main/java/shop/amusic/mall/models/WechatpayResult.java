/*
 * WeChat Pay outcome, keeping the SDK's raw errCode beside the derived status and message.
 */
package shop.amusic.mall.models;

public class WechatpayResult extends Result {

    private int errCode;

    public WechatpayResult(int status, String message, int errCode) {
        super(status, message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
