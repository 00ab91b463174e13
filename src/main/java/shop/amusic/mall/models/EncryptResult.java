/*
 * Output of one AESUtils.encrypt call: the random IV and the ciphertext, both as Base64 text.
 */
package shop.amusic.mall.models;

public class EncryptResult {

    private String iv;
    private String encryptData;

    public EncryptResult(String iv, String encryptData) {
        this.iv = iv;
        this.encryptData = encryptData;
    }

    public String getIv() {
        return iv;
    }

    public String getEncryptData() {
        return encryptData;
    }
}
