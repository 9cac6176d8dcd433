/*
 * Keeps one lazily created AES cipher and one MD5 encrypter in static fields, shared by every
 * caller.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

public class CipherHolder implements Serializable {
    private static Md5Encrypter _md5Encrypt = null;
    private static com.fenbetix.util.AesCipher _aesCipher = null;

    /**
     * The first call of either AES getter builds the shared cipher, and every later call of either
     * getter returns that same instance.
     */
    public static com.fenbetix.util.AesCipher getAesCipherInstance() {
        if (_aesCipher == null) {
            String key = "";
            long calc;

            for (int i = 0; i < 48; i++) {
                calc = (1231121818197L + i * i) % 197L;

                key += (calc) % 2;
            }

            _aesCipher = new com.fenbetix.util.AesCipher(key);
        }

        return _aesCipher;
    }


    /**
     * The key is used only if no cipher exists yet; otherwise it is ignored and the existing
     * cipher is returned.
     */
    public static com.fenbetix.util.AesCipher getAesCipherInstance(final String encrypterKey) {
        if (_aesCipher == null) {
            _aesCipher = new com.fenbetix.util.AesCipher(encrypterKey);
        }

        return _aesCipher;
    }

    /**
     * Creates the MD5 encrypter on first use and returns the same one afterwards.
     */
    public static Md5Encrypter getMd5Instance() {
        if (_md5Encrypt == null) {
            _md5Encrypt = new Md5Encrypter();
        }

        return _md5Encrypt;
    }
}
