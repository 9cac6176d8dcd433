/*
 * One-way Encryptor that turns a string into the lowercase hex form of its MD5 digest; decrypt has
 * no inverse and returns null.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.Logger2;

import java.security.MessageDigest;

public class Md5Encryptor implements Encryptor {
    public Md5Encryptor() {
    }

    @Override
    public String encrypt(String str) {
        Logger2[] guard = MonitorRule.getGuardArray();

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            // Hashing the UTF-8 bytes keeps the digest independent of the platform's default
            // charset.
            md5.update(str.getBytes("UTF-8"));
            byte[] results = md5.digest();
            StringBuffer hash = new StringBuffer();

            for(int i = 0; i < results.length; ++i) {
                String e = Integer.toHexString(255 & results[i]);
                if (guard == null) {
                    return e;
                }

                // toHexString drops leading zeros, so a byte such as 0x0A yields "a" and is padded
                // to "0a", which keeps every byte at two characters and the full hash at 32.
                if (e.length() == 1) {
                    hash.append("0").append(Integer.toHexString(255 & results[i]));
                } else {
                    hash.append(Integer.toHexString(255 & results[i]));
                }

                if (guard == null) {
                    break;
                }
            }

            return hash.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, such as a null input or an unavailable algorithm, is printed and yields
            // an empty string instead of an exception.
            return "";
        }
    }

    @Override
    public String decrypt(String str) {
        return null;
    }
}
