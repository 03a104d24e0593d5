/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as Base64 text. Both directions build the 16-byte key from the first 16 hex characters of
 * a SHA-1 digest of KEY joined to a caller-supplied id. They build the IV the same way from a
 * fixed literal, so decryption needs the same id that was used to encrypt. Every failure is
 * printed and returned as null rather than thrown.
 */
package com.fennono.gminputdetection.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    /**
     * Prefix mixed into every derived key; the one-argument encrypt and decrypt also pass it as
     * the id.
     */
    private static final String KEY = "YOUR_AES_KEY";

    public static byte[] decodeBase64(String input) {
        // DEFAULT decoding skips line breaks, so it accepts the single-line NO_WRAP output of
        // encodeBase64.
        return Base64.decode(input, Base64.DEFAULT);
    }

    public static String decrypt(String input) {
        // The key comes from hashing KEY + "_" + KEY, so this matches only the one-argument
        // encrypt.
        return decrypt(input, KEY);
    }

    public static String decrypt(String input, String userId) {
        try {
            byte[] decodedKey = getKeyBytes(userId);
            // The IV is the first 16 hex characters of the SHA-1 of a fixed literal, taken as
            // ASCII bytes, so it is identical on every call; encrypt must derive it the same way.
            byte[] decodedIv = sha1("timestamp").substring(0, 16).getBytes();

            SecretKeySpec key = new SecretKeySpec(decodedKey, "AES");
            IvParameterSpec iv = new IvParameterSpec(decodedIv);
            Cipher cipher = getCipher();
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decodedInput = decodeBase64(input);
            // The inner catch covers doFinal, which fails on a wrong key or corrupted ciphertext;
            // like the outer catch, it yields null.
            try {
                byte[] plainText = cipher.doFinal(decodedInput);
                return new String(plainText, "utf-8");
            } catch (Exception e) {
                System.out.println(e);
                return null;
            }
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    /**
     * NO_WRAP keeps the Base64 result on one line with no trailing newline.
     */
    public static String encodeBase64(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static String encrypt(String input) {
        return encrypt(input, KEY);
    }

    public static String encrypt(String input, String userId) {
        try {
            byte[] decodedKey = getKeyBytes(userId);
            byte[] decodedIv = sha1("timestamp").substring(0, 16).getBytes();

            SecretKeySpec key = new SecretKeySpec(decodedKey, "AES");
            IvParameterSpec iv = new IvParameterSpec(decodedIv);
            Cipher cipher = getCipher();
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // A null input throws inside the try and so returns null.
            byte[] cipherText = cipher.doFinal(input.getBytes("utf-8"));
            return encodeBase64(cipherText);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    /**
     * Returns a new Cipher each call so callers never share init state; a null here makes the
     * caller's init throw, which the caller's catch turns into null.
     */
    public static Cipher getCipher() {
        try {
            return Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    private static byte[] getKeyBytes(String userId) {
        try {
            // The 40-character hex digest cut to 16 characters gives 16 ASCII bytes, a 128-bit AES
            // key; for id "42" the hashed text is KEY + "_42".
            return sha1(String.format("%s_%s", KEY, userId)).substring(0, 16).getBytes();
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    public static String sha1(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] messageDigest = digest.digest(input.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();
            int length = messageDigest.length;

            for(int i = 0; i < length; ++i) {
                byte digestByte = messageDigest[i];
                // Masking with 255 maps a negative byte to 0..255 instead of ffffffxx; one-digit
                // values get a leading zero (byte 0x0A gives "a", then "0a"), keeping the digest
                // at 40 characters.
                String h = Integer.toHexString(255 & digestByte);
                if (h.length() == 1) {
                    hexString.append('0');
                }

                hexString.append(h);
            }

            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
