/*
 * Computes the SHA-1 hex digests that VolleyUtils puts into signed request URLs. KEY is appended
 * to the data before hashing.
 */
package io.dcloud.H516ADA4C.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具。
 * Requests are signed with SHA-1 over the Base64 data, a token or timestamp and KEY; the server
 * (stubs/backend) shares KEY.
 */
public class EncryptUtils {

    public static final String KEY = "xuetu_app_sign_key";

    /**
     * SHA-1 of the UTF-8 bytes, as 40 lower-case hex digits.
     */
    public static String getSha1(String str) {
        // A null input hashes like the empty string instead of throwing.
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two hex digits, high nibble first. Masking with 0xf drops the
                // sign bits that a negative byte carries after the shift, so the byte 0xA3 yields
                // a and then 3.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
