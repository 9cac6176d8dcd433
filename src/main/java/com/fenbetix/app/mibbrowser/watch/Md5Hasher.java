/*
 * Hasher that turns a string into the lowercase hex MD5 digest of its UTF-8 bytes.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.security.MessageDigest;

public class Md5Hasher implements Hasher {


    @Override
    public String hash(String str) {

        String hexVal = null;
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");

            md.reset();

            md.update(str.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuffer buffer = new StringBuffer();
            // Each byte becomes two hex digits; toHexString drops a leading zero, so 0x0A, which
            // gives "a", is padded to "0a", and a successful result is 32 characters.
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    buffer.append("0").append(Integer.toHexString(0xFF & digest[i]));

                } else {
                    buffer.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            hexVal = buffer.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        return hexVal;
    }

    /**
     * Returns null for every input.
     */
    @Override
    public String reverse(String hash) {
        return null;
    }


}
