/*
 * Keeps one shared AesCipher and one shared Md5Encryptor, each created lazily on first request and
 * returned on every later call. Whichever AES getter runs first fixes the key: the no-argument
 * form derives a fixed 48-character key in a loop, and the keyed form ignores its argument once an
 * instance exists.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AesCipher;

import java.io.Serializable;

/**
 * This class provide AESCipher instance and MD5 encrytor instance.
 */
public class CipherProvider implements Serializable {
    private static Md5Encryptor _md5Encrypt=null;
    private static AesCipher _aesCipher=null;

    public static AesCipher getAesCipherInstance() {
        // Use default password
        if ( _aesCipher == null ) {
            long d1=0;
            int i=0;
            String key="";
            for (i=0;i<48;i++) {
                d1=1231121818197L+(i*i);
                key+=(d1%197L)%2L;
            }
            _aesCipher = new AesCipher(key);
        }

        return _aesCipher;
    }

    public static AesCipher getAesCipherInstance(String key) {
        if ( _aesCipher == null ) {
            _aesCipher = new AesCipher(key);
        }
        return _aesCipher;
    }

    public static Md5Encryptor getMd5Instance() {
        if ( _md5Encrypt == null ) {
            _md5Encrypt = new Md5Encryptor();
        }
        return _md5Encrypt;
    }
}
