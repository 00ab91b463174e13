/*
 * Alipay outcome: the shared status and message, plus the raw result string returned by the
 * payment SDK.
 */
package shop.amusic.mall.models;

public class AlipayResult extends Result {

    private String result;

    public AlipayResult(int status, String message, String result) {
        super(status, message);
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
