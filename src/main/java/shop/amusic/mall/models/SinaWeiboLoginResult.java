/*
 * Weibo login outcome built by WBAuthActivity. On success it carries the token's access token,
 * refresh token and uid. On error or cancel, all three are null.
 */
package shop.amusic.mall.models;

public class SinaWeiboLoginResult extends Result {

    private String accessToken;
    private String refreshToken;
    private String uid;

    public SinaWeiboLoginResult(int status, String message, String accessToken, String refreshToken, String uid) {
        super(status, message);
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }
}
