package com.quavafen.base.utils;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text, as the step server expects.
 * Plain java.util.Base64, so the stand-in server can use it on a plain JVM too.
 */
public class AES_CBC {

    /** Shared key of the app and the step server (16 characters: AES-128); also used as the IV. */
    public static final String AES_KEY = "qvfLinkStep2020k";

    private static final AES_CBC INSTANCE = new AES_CBC();

    public static AES_CBC getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plain, String charset, String key, String iv) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, charset, key, iv).doFinal(plain.getBytes(charset));
        return Base64.getEncoder().encodeToString(bytes);
    }

    public String decrypt(String secret, String charset, String key, String iv) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, charset, key, iv).doFinal(Base64.getDecoder().decode(secret));
        return new String(bytes, charset);
    }

    private static Cipher cipher(int mode, String charset, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(charset), "AES"),
                new IvParameterSpec(iv.getBytes(charset)));
        return cipher;
    }
}
