/*
 * Turns bytes into their MD5 digest written as 32 lowercase hex characters, or null if MD5 is
 * unavailable.
 */
package com.norvenex.game;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // A negative byte such as -1 prints as ff, not ffffffff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
