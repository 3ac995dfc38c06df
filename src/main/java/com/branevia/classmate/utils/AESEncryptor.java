package com.branevia.classmate.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC encryption of stored personal data and of the access token pieces. The output is
 * Base64 of a random 16-byte IV followed by the cipher text. An empty key selects the app's own
 * key, which is what every caller passes.
 */
public class AESEncryptor {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String APP_KEY = "classmate.local.store.v1";
    private static final int BLOCK = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static AESEncryptor mInstance;
    private final SecureRandom mRandom = new SecureRandom();

    private AESEncryptor() {
    }

    public static synchronized AESEncryptor getInstance() {
        if (mInstance == null) {
            mInstance = new AESEncryptor();
        }
        return mInstance;
    }

    /**
     * A null value stays null, so optional columns such as e-mail are stored as null.
     */
    public String encrypt(String key, String value) throws GeneralSecurityException {
        if (value == null) {
            return null;
        }
        byte[] iv = new byte[BLOCK];
        mRandom.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));

        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Null and "" come back unchanged ("" is the preferences' default for an unset value). Any
     * other text that was not produced by encrypt throws, and the callers fall back to "".
     */
    public String decrypt(String key, String value) throws GeneralSecurityException {
        if (value == null || value.isEmpty()) {
            return value;
        }
        byte[] in;
        try {
            in = Base64.decode(value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Not an encrypted value", e);
        }
        if (in.length < 2 * BLOCK || in.length % BLOCK != 0) {
            throw new GeneralSecurityException("Not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOfRange(in, 0, BLOCK)));
        byte[] plain = cipher.doFinal(in, BLOCK, in.length - BLOCK);
        return new String(plain, UTF_8);
    }

    private SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        String secret = (key == null || key.isEmpty()) ? APP_KEY : key;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, BLOCK), "AES");
    }
}
