/*
 * Hashes bytes with SHA-1 and writes each of the 20 digest bytes as two lower-case hex digits,
 * giving 40 characters.
 */
package com.zalneno.dfh_sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 digests as lower-case hex. */
public class SHA1 {

    public static String getDigestOfString(byte[] input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(input);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The high nibble goes first, and a zero nibble still yields a digit, so the byte
                // 0x0a becomes "0a".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
