/*
 * Turns a string into an EncryptResult that the page can decrypt with the same key, so the IV and
 * ciphertext can travel as plain text.
 */
package shop.amusic.mall.uikit;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import shop.amusic.mall.models.EncryptResult;

public class AESUtils {

    // AES/CBC/PKCS5Padding，每次随机 16 字节 IV；IV 与密文均为 Base64
    public static EncryptResult encrypt(String data, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key, so it must be 16, 24 or 32 bytes long. A
        // 16-character ASCII key, for example, gives AES-128; any other length makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] encryptData = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps each Base64 string on one line with no trailing newline.
        return new EncryptResult(Base64.encodeToString(iv, Base64.NO_WRAP), Base64.encodeToString(encryptData, Base64.NO_WRAP));
    }
}
