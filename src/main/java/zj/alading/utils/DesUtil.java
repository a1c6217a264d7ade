package zj.alading.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 密码加密：DES/ECB/PKCS5Padding，结果为 Base64 文字。
 */
public class DesUtil {
    /** 8-byte DES key of ours; the server keeps and compares the cipher text as sent. */
    private static final String KEY = "miyu2016";

    /**
     * @return the DES cipher text of the UTF-8 bytes of text, Base64 without line breaks
     */
    public static String encryptDES(String text) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // DES with this padding is part of every Java runtime; an error here is a broken
            // platform.
            throw new IllegalStateException(e);
        }
    }
}
