/*
 * Lazily creates and caches, in static fields, one CryptoKey and one Md5Hasher that every caller
 * shares.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.CryptoKey;

import java.io.Serializable;

public class CryptoHolder implements Serializable {

    private static Md5Hasher hasher = null;
    private static CryptoKey key = null;


    public static CryptoKey getDefaultKey() {
        String str = "";

        // The key field is shared with getKey, so whichever of the two runs first fixes the key
        // and later calls of either return it unchanged.
        if (key == null) {
            long k = 0;

            // Builds a 48-character string of 0 and 1 digits from a fixed formula, once per run.
            for (int i = 0; i < 48; i++) {
                k = 1231121818197L + (i * i);

                k = k % 197;
                k = k % 2;
                str += k;
            }

            key = new CryptoKey(str);
        }

        return key;
    }

    public static CryptoKey getKey(String str) {
        if (key == null) {
            key = new CryptoKey(str);
        }

        return key;
    }

    public static Md5Hasher getHasher() {
        if (hasher == null) {
            hasher = new Md5Hasher();
        }

        return hasher;
    }
}
