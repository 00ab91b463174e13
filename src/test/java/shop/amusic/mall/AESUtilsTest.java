package shop.amusic.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import org.junit.Test;

import java.security.GeneralSecurityException;

import shop.amusic.mall.models.EncryptResult;
import shop.amusic.mall.uikit.AESUtils;

public class AESUtilsTest extends AppTestBase {

    @Test
    public void keyOfTheSigningCertificateDecryptsAndAnotherDoesNot() throws Exception {
        launch(new Intent());
        assertEquals("85944171f73967e8", activity.getKey("foo", "bar"));
        String key = activity.getKey(BuildConfig.SECRECTFLAG, CERTIFICATE);
        EncryptResult result = AESUtils.encrypt("code-1", key);
        assertEquals("code-1", decrypt(result.getIv(), result.getEncryptData(), key));

        String other;
        try {
            other = decrypt(result.getIv(), result.getEncryptData(), activity.getKey(BuildConfig.SECRECTFLAG, "308201a0"));
        } catch (GeneralSecurityException e) {
            other = null;
        }
        assertNotEquals("code-1", other);
    }
}
