package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

/**
 * This class returns an aes instance
 */
public class CipherProvider implements Serializable {

    private static Md5Encryptor _md5Encrypt = null;

    private static com.fenbetix.util.AesCipher _aesCipher = null;

    /**
     * This method returns an aes instance
     *
     * @return a AesCipher instance
     */
    public static com.fenbetix.util.AesCipher getAesCipherInstance() {
        // Built lazily once. Whichever overload runs first fixes the key for all later callers.
        if (_aesCipher == null) {
            long j = 1231121818197L;
            // the key is a string of 48 binary digits
            String key = "";
            // Each step appends one character, so the key is 48 characters, each '0' or '1'.
            for (int i = 0; i < 48; i++) {
                long bitValue = j + i * i;
                long remainder = bitValue % 197;
                long evenOrOdd = remainder % 2;
                key += evenOrOdd;
            }
            _aesCipher = new com.fenbetix.util.AesCipher(key);
        }

        return _aesCipher;
    }

    public static com.fenbetix.util.AesCipher getAesCipherInstance(String mainFrameKey) {
        int[] f = MonitorItem.getGuardArray();
        // mainFrameKey is used only on the first call. Later keys are ignored, and the result may
        // be null while the guard array is non-null.
        if (f == null && _aesCipher == null) {
            _aesCipher = new com.fenbetix.util.AesCipher(mainFrameKey);
        }
        return _aesCipher;
    }

    /**
     * This method returns an Md5 instance
     *
     * @return a Md5Encryptor instance
     */
    public static Md5Encryptor getMd5Instance() {
        int[] f = MonitorItem.getGuardArray();
        // Created once while the guard array is null, otherwise returns whatever is cached.
        if (f == null && _md5Encrypt == null) {
            _md5Encrypt = new Md5Encryptor();
        }
        return _md5Encrypt;
    }
}
