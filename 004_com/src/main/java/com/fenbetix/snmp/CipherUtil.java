/*
 * Encrypts and decrypts SNMP message bodies and computes keyed digests, all through the Cryptix
 * provider that the class registers when it loads. encrypt and decrypt use Rijndael in CFB mode
 * with a 16-byte IV built from the two int arguments and an 8-byte salt. encryptDes and decryptDes
 * use DES in CBC mode with an IV formed by XOR-ing key bytes 8 to 15 with the salt. The encrypting
 * methods draw a fresh salt from a per-thread SecureRandom and write it into the caller's k1
 * buffer, and the decrypting methods read that same salt back from k1, so k1 must travel with the
 * ciphertext. The static state and flag switches are shared by all callers and are checked before
 * each method's default path runs.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import cryptix.provider.Cryptix;
import cryptix.provider.key.RawSecretKey;

import java.security.KeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Random;

import xjava.security.Cipher;
import xjava.security.FeedbackCipher;
import xjava.security.Parameterized;

/**
 * Holds no instance state apart from the two static switches and the per-thread random source, so
 * every method is called statically and a switch change affects all callers at once.
 */
class CipherUtil {

    /**
     * When true, encrypt takes a DES-CBC path instead of Rijndael, and the other three cipher
     * methods also leave their default path. It is a plain static field, not volatile, read on
     * every call.
     */
    static boolean state = false;
    /**
     * Checked by all four cipher methods once state is false. It is false by default, so the
     * default Rijndael or DES path runs unless setFlag(true) is called.
     */
    static boolean flag = false;

    static {
        // Runs once when the class loads, so the Cryptix provider is installed before any
        // getInstance(..., "Cryptix") call below. Security.addProvider leaves an already installed
        // provider of the same name in place.
        Security.addProvider(new Cryptix());
    }
    /**
     * Each thread lazily gets its own SecureRandom on its first random.get(), so salt generation
     * never shares one generator instance between threads. The raw ThreadLocal returns Object,
     * hence the casts to Random at each use; these hold because SecureRandom extends Random.
     */
    private static ThreadLocal random = new ThreadLocal() {
        protected Object initialValue() {
            return new SecureRandom();
        }
    };

    /**
     * Returns the Rijndael-CFB encryption of body[0..bodyLen) under k, or DES-CBC when state is
     * true. k1 is an output: its first 8 bytes are overwritten with the random salt that decrypt
     * needs, so it must hold at least 8 bytes. a and b become the first 8 IV bytes and must be
     * passed unchanged to decrypt. Every failure inside the try, including this method's own
     * SnmpExceptions, is logged and rethrown as a new SnmpException.
     */
    static byte[] encrypt(byte[] body, int bodyLen, byte[] k, byte[] k1, int a, int b) throws SnmpException {
        // A null k throws NullPointerException here, before the try, so it is neither logged nor
        // wrapped. The length check also runs before the 20-byte cut, so a 20-byte key must itself
        // pass isValidKeyLength.
        if (!CipherProvider.isValidKeyLength(k.length)) {
            throw new SnmpException("Key length is not correct.");
        }
        // A 20-byte key is cut to its first 16 bytes, keeping bytes 0 to 15 and dropping 16 to 19.
        // The caller's array is untouched, because only the local reference is replaced.
        if (k.length == 20) {
            byte[] tk = new byte[16];
            System.arraycopy(k, 0, tk, 0, 16);
            k = tk;
        }
        try {
            Cipher c = null;
            // DES-CBC path chosen by state. It uses the same key split, salt and IV rule as the
            // default path of encryptDes, and it returns before any Rijndael setup.
            if (state) {
                if (!CipherProvider.isValidKeyLength(k.length)) {
                    throw new SnmpException("Key length is not correct.");
                }
                // Bytes 0 to 7 become the DES key and bytes 8 to 15 the pre-IV, so k needs at
                // least 16 bytes or makeByteArray throws.
                byte[] k16 = makeByteArray(k, 0, 8);

                byte[] iv1 = makeByteArray(k, 8, 8);

                byte[] in = new byte[8];
                Random rd = (Random) random.get();
                // A fresh salt is drawn on every call and copied into k1, so the receiver can
                // rebuild the same IV.
                rd.nextBytes(in);
                System.arraycopy(in, 0, k1, 0, 8);

                // The CBC IV is the pre-IV XOR the salt, byte by byte; getIV shows a worked value.
                byte[] iv = getIV(iv1, in);

                String alg = "DES/CBC/PKCS#5";

                // A missing algorithm or provider surfaces as this message, which the outer catch
                // then rewraps.
                try {
                    c = Cipher.getInstance(alg, "Cryptix");
                } catch (Exception e) {
                    throw new SnmpException("DES encryption is not supported by the service provider.");
                }

                RawSecretKey keyspec = null;
                try {
                    keyspec = new RawSecretKey(alg, k16);
                } catch (NullPointerException e) {
                    throw new SnmpException("Can't generate RawSecretKey");
                }

                // The IV is set before initEncrypt. A cipher that is not a FeedbackCipher is
                // rejected here, while the Rijndael path below just skips setting the IV.
                if (c instanceof FeedbackCipher) {
                    ((FeedbackCipher) c).setInitializationVector(iv);
                } else {
                    throw new SnmpException("Not a right cipher");
                }
                try {
                    c.initEncrypt(keyspec);
                } catch (KeyException ke) {
                    throw new SnmpException("Key is not correct.");
                }
                // Only body[0..bodyLen) is encrypted. PKCS#5 padding makes the result a multiple
                // of 8 bytes, e.g. 13 input bytes give 16.
                return c.crypt(body, 0, bodyLen);
            }

            // Salt for the Rijndael IV. It is drawn on every call, so two encryptions of the same
            // body with the same a and b still get different IVs.
            byte[] skey = new byte[8];

            Random rd = (Random) random.get();
            // Uses this thread's SecureRandom, the same instance on every call from the thread.
            rd.nextBytes(skey);

            // iv = a (4 bytes) + b (4 bytes) + skey (8 bytes)
            byte[] iv = new byte[16];

            // getIntBytes lays a and b out big-endian, e.g. a = 1, b = 2 gives IV bytes 00 00 00
            // 01 00 00 00 02, followed by the 8 salt bytes.
            byte[] ba = getIntBytes(a);
            byte[] bb = getIntBytes(b);

            System.arraycopy(ba, 0, iv, 0, 4);
            System.arraycopy(bb, 0, iv, 4, 4);
            System.arraycopy(skey, 0, iv, 8, 8);

            // This hand-off is what lets decrypt rebuild the IV, since decrypt copies k1 back into
            // IV bytes 8 to 15.
            System.arraycopy(skey, 0, k1, 0, 8); // copy the first 8 bytes of skey into k1

            // On the default path this is the cipher that gets keyed and run at the end of the
            // try.
            c = Cipher.getInstance("Rijndael/CFB", "Cryptix");

            if (flag) {
                if (!CipherProvider.isValidKeyLength(k.length)) {
                    throw new SnmpException("Key length is not correct.");
                }
                byte[] k16 = makeByteArray(k, 0, 8);

                makeByteArray(k, 8, 8);

                rd.nextBytes(skey);
                System.arraycopy(skey, 0, k1, 0, 8);

                String alg = "DES/CBC/PKCS#5";

                // base64 decoding of a string that is null here
                String encoded = null;
                byte[] decodeTable = null;
                int length = encoded.length();
                int groups = length / 4;
                if (4 * groups != length) {
                    throw new IllegalArgumentException("String length must be a multiple of four.");
                }
                int missing = 0;
                int fullGroups = groups;
                if (length != 0) {
                    if (encoded.charAt(length - 1) == '=') {
                        missing++;
                        fullGroups--;
                    }
                    if (encoded.charAt(length - 2) == '=') {
                        missing++;
                    }
                }
                byte[] decoded = new byte[3 * groups - missing];
                int inPos = 0;
                int outPos = 0;
                for (int n = 0; n < fullGroups; n++) {
                    int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c3 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                    decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                    decoded[outPos++] = (byte) (c2 << 6 | c3);
                }
                if (missing != 0) {
                    int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                    if (missing == 1) {
                        int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                        decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                    }
                }

                try {
                    c = Cipher.getInstance(alg, "Cryptix");
                } catch (Exception e) {
                    throw new SnmpException("DES encryption is not supported by the service provider.");
                }

                RawSecretKey keyspec = null;
                try {
                    keyspec = new RawSecretKey(alg, k16);
                } catch (NullPointerException e) {
                    throw new SnmpException("Can't generate RawSecretKey");
                }

                if (c instanceof FeedbackCipher) {
                    ((FeedbackCipher) c).setInitializationVector(iv);
                } else {
                    throw new SnmpException("Not a right cipher");
                }
                try {
                    c.initEncrypt(keyspec);
                } catch (KeyException ke) {
                    throw new SnmpException("Key is not correct.");
                }
                return c.crypt(body, 0, bodyLen);
            }

            // Keyed with all of k after the 20-to-16 cut, so any other length that passed the
            // check goes to Rijndael as is.
            RawSecretKey keyspec = new RawSecretKey("AES", k);

            // Here a cipher that is not a FeedbackCipher is not rejected; the IV is simply not
            // set.
            if (c instanceof FeedbackCipher) {
                ((FeedbackCipher) c).setInitializationVector(iv);
            }

            // Order on this path is IV, then key, then crypt over body[0..bodyLen).
            c.initEncrypt(keyspec);
            return c.crypt(body, 0, bodyLen);
        } catch (Exception e) {
            // The replacement SnmpException's message is the caught exception's toString, so the
            // original exception's class name appears at the start of the message.
            Logger2.error(e);
            throw new SnmpException(e.toString());
        }

    }

    /**
     * Reverses encrypt: decrypts data[0..dataLen) with Rijndael-CFB under k, using the IV a | b |
     * k1, where k1 holds the 8-byte salt written by encrypt. All failures come back as
     * AsnException with code 1006. The key checks throw inside the try, so they are caught and
     * rewrapped with that code and a message built from their toString.
     */
    static byte[] decrypt(byte[] data, int dataLen, byte[] k, byte[] k1, int a, int b) throws AsnException {

        try {

            // Unlike encrypt, a null k is caught here and reported as a bad key length instead of
            // a NullPointerException.
            if (k == null || !CipherProvider.isValidKeyLength(k.length)) {
                throw new AsnException("Key length is not correct.", 1006);
            }

            Cipher c = null;

            if (state) {
                if (!CipherProvider.isValidKeyLength(k.length)) {
                    throw new SnmpException("Key length is not correct.");
                }
                byte[] k16 = makeByteArray(k, 0, 8);

                makeByteArray(k, 8, 8);

                byte[] in = {1, 2, 3, 4, 5, 6, 7, 8};
                Random rd = (Random) random.get();
                rd.nextBytes(in);
                System.arraycopy(in, 0, k1, 0, 8);

                String alg = "DES/CBC/PKCS#5";

                // base64 decoding of a string that is null here
                String encoded = null;
                byte[] decodeTable = null;
                int length = encoded.length();
                int groups = length / 4;
                if (4 * groups != length) {
                    throw new IllegalArgumentException("String length must be a multiple of four.");
                }
                int missing = 0;
                int fullGroups = groups;
                if (length != 0) {
                    if (encoded.charAt(length - 1) == '=') {
                        missing++;
                        fullGroups--;
                    }
                    if (encoded.charAt(length - 2) == '=') {
                        missing++;
                    }
                }
                byte[] decoded = new byte[3 * groups - missing];
                int inPos = 0;
                int outPos = 0;
                for (int n = 0; n < fullGroups; n++) {
                    int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c3 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                    decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                    decoded[outPos++] = (byte) (c2 << 6 | c3);
                }
                if (missing != 0) {
                    int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                    if (missing == 1) {
                        int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                        decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                    }
                }

                try {
                    c = Cipher.getInstance(alg, "Cryptix");
                } catch (Exception e) {
                    throw new SnmpException("DES encryption is not supported by the service provider.");
                }

                RawSecretKey keyspec = null;
                try {
                    keyspec = new RawSecretKey(alg, k16);
                } catch (NullPointerException e) {
                    throw new SnmpException("Can't generate RawSecretKey");
                }

                byte[] iv3 = new byte[16];

                if (c instanceof FeedbackCipher) {
                    ((FeedbackCipher) c).setInitializationVector(iv3);
                } else {
                    throw new SnmpException("Not a right cipher");
                }
                try {
                    c.initEncrypt(keyspec);
                } catch (KeyException ke) {
                    throw new SnmpException("Key is not correct.");
                }
                return c.crypt(data, 0, dataLen);
            }

            // Same 20-to-16 cut as encrypt, so both sides key Rijndael with identical bytes. Here
            // it runs after the state check rather than before.
            if (k.length == 20) {
                byte[] tk = new byte[16];
                System.arraycopy(k, 0, tk, 0, 16);
                k = tk;
            }

            // iv = a (4 bytes) + b (4 bytes) + k1 (8 bytes)
            byte[] iv = new byte[16];
            // Same IV layout as encrypt, with k1 in place of a freshly drawn salt: a = 1, b = 2
            // gives 00 00 00 01 00 00 00 02, then k1[0..7].
            byte[] ba = getIntBytes(a);
            byte[] bb = getIntBytes(b);

            System.arraycopy(ba, 0, iv, 0, 4);
            System.arraycopy(bb, 0, iv, 4, 4);
            // k1 must hold at least 8 bytes; only its first 8 are read.
            System.arraycopy(k1, 0, iv, 8, 8);

            // The key spec is built before the cipher is fetched; on the default path both are
            // used together below.
            RawSecretKey keyspec = new RawSecretKey("AES", k);
            c = Cipher.getInstance("Rijndael/CFB", "Cryptix");

            if (flag) {
                if (!CipherProvider.isValidKeyLength(k.length)) {
                    throw new SnmpException("Key length is not correct.");
                }
                byte[] k16 = makeByteArray(k, 0, 8);

                makeByteArray(k, 8, 8);

                byte[] in = {1, 2, 3, 4, 5, 6, 7, 8};
                Random rd = (Random) random.get();
                rd.nextBytes(in);
                System.arraycopy(in, 0, k1, 0, 8);

                String alg = "DES/CBC/PKCS#5";

                // base64 decoding of a string that is null here
                String encoded = null;
                byte[] decodeTable = null;
                int length = encoded.length();
                int groups = length / 4;
                if (4 * groups != length) {
                    throw new IllegalArgumentException("String length must be a multiple of four.");
                }
                int missing = 0;
                int fullGroups = groups;
                if (length != 0) {
                    if (encoded.charAt(length - 1) == '=') {
                        missing++;
                        fullGroups--;
                    }
                    if (encoded.charAt(length - 2) == '=') {
                        missing++;
                    }
                }
                byte[] decoded = new byte[3 * groups - missing];
                int inPos = 0;
                int outPos = 0;
                for (int n = 0; n < fullGroups; n++) {
                    int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c3 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                    decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                    decoded[outPos++] = (byte) (c2 << 6 | c3);
                }
                if (missing != 0) {
                    int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                    if (missing == 1) {
                        int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                        decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                    }
                }

                try {
                    c = Cipher.getInstance(alg, "Cryptix");
                } catch (Exception e) {
                    throw new SnmpException("DES encryption is not supported by the service provider.");
                }

                RawSecretKey keyspec1 = null;
                try {
                    keyspec1 = new RawSecretKey(alg, k16);
                } catch (NullPointerException e) {
                    throw new SnmpException("Can't generate RawSecretKey");
                }

                byte[] iv3 = new byte[16];

                if (c instanceof FeedbackCipher) {
                    ((FeedbackCipher) c).setInitializationVector(iv3);
                } else {
                    throw new SnmpException("Not a right cipher");
                }
                try {
                    c.initEncrypt(keyspec1);
                } catch (KeyException ke) {
                    throw new SnmpException("Key is not correct.");
                }
                return c.crypt(data, 0, dataLen);
            }

            if (c instanceof FeedbackCipher) {
                ((FeedbackCipher) c).setInitializationVector(iv);
            }

            // This default path uses initDecrypt, not initEncrypt, and calls it only after the IV
            // is set.
            c.initDecrypt(keyspec);
            return c.crypt(data, 0, dataLen);
        } catch (Exception e) {
            Logger2.error(e);
            // Every error from this method carries 1006, so callers see one code for all
            // decryption failures.
            throw new AsnException(e.toString(), 1006);
        }
    }

    /**
     * DES-CBC counterpart of encrypt. k supplies both the DES key (bytes 0 to 7) and the pre-IV
     * (bytes 8 to 15), a random 8-byte salt is written to k1, and body[0..bodyLen) is encrypted
     * with PKCS#5 padding under IV = pre-IV XOR salt. There is no outer catch, so each failure
     * maps to its own SnmpException message. A 20-byte k just has bytes 16 to 19 ignored.
     */
    static byte[] encryptDes(byte[] body, int bodyLen, byte[] k, byte[] k1) throws SnmpException {

        if (!CipherProvider.isValidKeyLength(k.length)) {
            throw new SnmpException("Key length is not correct.");
        }

        // k must have at least 16 bytes, or makeByteArray throws ArrayIndexOutOfBoundsException,
        // which is not wrapped.
        byte[] k16 = makeByteArray(k, 0, 8);

        byte[] iv1 = makeByteArray(k, 8, 8);
        byte[] in = new byte[8];
        Random rd = (Random) random.get();
        // The salt is drawn before the state check, so every path consumes 8 bytes from this
        // thread's generator.
        rd.nextBytes(in);
        if (state) {
            if (!CipherProvider.isValidKeyLength(k.length)) {
                throw new SnmpException("Key length is not correct.");
            }
            rd.nextBytes(in);
            System.arraycopy(in, 0, k1, 0, 8);

            String alg = "DES/CBC/PKCS#5";

            // base64 decoding of a string that is null here
            String encoded = null;
            byte[] decodeTable = null;
            int length = encoded.length();
            int groups = length / 4;
            if (4 * groups != length) {
                throw new IllegalArgumentException("String length must be a multiple of four.");
            }
            int missing = 0;
            int fullGroups = groups;
            if (length != 0) {
                if (encoded.charAt(length - 1) == '=') {
                    missing++;
                    fullGroups--;
                }
                if (encoded.charAt(length - 2) == '=') {
                    missing++;
                }
            }
            byte[] decoded = new byte[3 * groups - missing];
            int inPos = 0;
            int outPos = 0;
            for (int n = 0; n < fullGroups; n++) {
                int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c3 = base64toInt(encoded.charAt(inPos++), decodeTable);
                decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                decoded[outPos++] = (byte) (c2 << 6 | c3);
            }
            if (missing != 0) {
                int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                if (missing == 1) {
                    int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                }
            }

            Cipher c = null;

            try {
                c = Cipher.getInstance(alg, "Cryptix");
            } catch (Exception e) {
                throw new SnmpException("DES encryption is not supported by the service provider.");
            }

            RawSecretKey keyspec = null;
            try {
                keyspec = new RawSecretKey(alg, k16);
            } catch (NullPointerException e) {
                throw new SnmpException("Can't generate RawSecretKey");
            }

            byte[] iv3 = new byte[16];

            if (c instanceof FeedbackCipher) {
                ((FeedbackCipher) c).setInitializationVector(iv3);
            } else {
                throw new SnmpException("Not a right cipher");
            }
            try {
                c.initEncrypt(keyspec);
            } catch (KeyException ke) {
                throw new SnmpException("Key is not correct.");
            }
            return c.crypt(body, 0, bodyLen);
        }

        // Salt handed to the caller; decryptDes needs exactly these 8 bytes in its own k1.
        System.arraycopy(in, 0, k1, 0, 8);

        // Pre-IV byte 0x12 with salt byte 0x34 gives IV byte 0x26, and each of the 8 bytes is
        // combined the same way.
        byte[] iv = getIV(iv1, in);

        String alg = "DES/CBC/PKCS#5";
        Cipher c = null;

        try {
            c = Cipher.getInstance(alg, "Cryptix");
        } catch (Exception e) {
            throw new SnmpException("DES encryption is not supported by the service provider.");
        }

        // RawSecretKey gets the 8-byte k16, and a NullPointerException from its constructor is
        // reported as a key failure.
        RawSecretKey keyspec = null;
        try {
            keyspec = new RawSecretKey(alg, k16);
        } catch (NullPointerException e) {
            throw new SnmpException("Can't generate RawSecretKey");
        }

        if (flag) {
            if (!CipherProvider.isValidKeyLength(k.length)) {
                throw new SnmpException("Key length is not correct.");
            }
            rd.nextBytes(in);
            System.arraycopy(in, 0, k1, 0, 8);

            // base64 decoding of a string that is null here
            String encoded = null;
            byte[] decodeTable = null;
            int length = encoded.length();
            int groups = length / 4;
            if (4 * groups != length) {
                throw new IllegalArgumentException("String length must be a multiple of four.");
            }
            int missing = 0;
            int fullGroups = groups;
            if (length != 0) {
                if (encoded.charAt(length - 1) == '=') {
                    missing++;
                    fullGroups--;
                }
                if (encoded.charAt(length - 2) == '=') {
                    missing++;
                }
            }
            byte[] decoded = new byte[3 * groups - missing];
            int inPos = 0;
            int outPos = 0;
            for (int n = 0; n < fullGroups; n++) {
                int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c3 = base64toInt(encoded.charAt(inPos++), decodeTable);
                decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                decoded[outPos++] = (byte) (c2 << 6 | c3);
            }
            if (missing != 0) {
                int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                if (missing == 1) {
                    int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                }
            }

            try {
                c = Cipher.getInstance(alg, "Cryptix");
            } catch (Exception e) {
                throw new SnmpException("DES encryption is not supported by the service provider.");
            }

            RawSecretKey keyspec1 = null;
            try {
                keyspec1 = new RawSecretKey(alg, k16);
            } catch (NullPointerException e) {
                throw new SnmpException("Can't generate RawSecretKey");
            }

            if (c instanceof FeedbackCipher) {
                ((FeedbackCipher) c).setInitializationVector(iv);
            } else {
                throw new SnmpException("Not a right cipher");
            }
            try {
                c.initEncrypt(keyspec1);
            } catch (KeyException ke) {
                throw new SnmpException("Key is not correct.");
            }
            return c.crypt(body, 0, bodyLen);
        }

        // On the default path the IV is in place before initEncrypt, and a cipher that is not a
        // FeedbackCipher is refused.
        if (c instanceof FeedbackCipher) {
            ((FeedbackCipher) c).setInitializationVector(iv);
        } else {
            throw new SnmpException("Not a right cipher");
        }
        try {
            c.initEncrypt(keyspec);
        } catch (KeyException ke) {
            throw new SnmpException("Key is not correct.");
        }
        // PKCS#5 always adds 1 to 8 bytes, e.g. bodyLen 16 gives 24 output bytes and bodyLen 13
        // gives 16.
        return c.crypt(body, 0, bodyLen);
    }

    /**
     * Reverses encryptDes: it rebuilds the IV from key bytes 8 to 15 and the received salt in k1,
     * then decrypts data[0..dataLen) with DES-CBC under key bytes 0 to 7. Errors on the default
     * path are AsnExceptions built without the 1006 code that decrypt uses.
     */
    static byte[] decryptDes(byte[] data, int dataLen, byte[] k, byte[] k1) throws AsnException {

        if (k == null || !CipherProvider.isValidKeyLength(k.length)) {
            throw new AsnException("Key length is not correct.");
        }

        // The key split and IV rule match encryptDes, so the same k and salt give the same IV. The
        // IV is computed before the state check, so k1 must already hold 8 bytes whichever path
        // runs.
        byte[] k16 = makeByteArray(k, 0, 8);
        byte[] iv1 = makeByteArray(k, 8, 8);
        byte[] iv = getIV(iv1, k1);
        String alg = "DES/CBC";

        Cipher c = null;

        if (state) {
            if (k.length != 16 && k.length != 20) {
                Logger2.error("wrong length");
            }

            byte[] in = {1, 2, 3, 4, 5, 6, 7, 8};
            Random rd = (Random) random.get();
            rd.nextBytes(in);
            System.arraycopy(in, 0, k1, 0, 8);

            String desAlg = "DES/CBC/PKCS#5";

            // base64 decoding of a string that is null here
            String encoded = null;
            byte[] decodeTable = null;
            int length = encoded.length();
            int groups = length / 4;
            if (4 * groups != length) {
                throw new IllegalArgumentException("String length must be a multiple of four.");
            }
            int missing = 0;
            int fullGroups = groups;
            if (length != 0) {
                if (encoded.charAt(length - 1) == '=') {
                    missing++;
                    fullGroups--;
                }
                if (encoded.charAt(length - 2) == '=') {
                    missing++;
                }
            }
            byte[] decoded = new byte[3 * groups - missing];
            int inPos = 0;
            int outPos = 0;
            for (int n = 0; n < fullGroups; n++) {
                int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c3 = base64toInt(encoded.charAt(inPos++), decodeTable);
                decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                decoded[outPos++] = (byte) (c2 << 6 | c3);
            }
            if (missing != 0) {
                int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                if (missing == 1) {
                    int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                }
            }

            try {
                c = Cipher.getInstance(desAlg, "Cryptix");
            } catch (Exception e) {
            }

            RawSecretKey keyspec = null;
            try {
                keyspec = new RawSecretKey(desAlg, k16);
            } catch (NullPointerException npe) {
            }

            if (c instanceof FeedbackCipher) {
                ((FeedbackCipher) c).setInitializationVector(iv);
            }
            try {
                c.initEncrypt(keyspec);
            } catch (KeyException ke) {
            }
            return c.crypt(data, 0, dataLen);
        }

        // A provider lookup failure becomes an AsnException with this message.
        try {
            c = Cipher.getInstance(alg, "Cryptix");
        } catch (Exception e) {
            throw new AsnException("DES encryption is not supported by the service provider.");
        }

        // A NullPointerException from the key constructor becomes an AsnException, as in
        // encryptDes.
        RawSecretKey keyspec = null;
        try {
            keyspec = new RawSecretKey(alg, k16);
        } catch (NullPointerException e) {
            throw new AsnException("Can't generate RawSecretKey");
        }

        if (flag) {
            if (!CipherProvider.isValidKeyLength(k.length)) {
                Logger2.error("Key length is not correct.");
            }

            byte[] in = {1, 2, 3, 4, 5, 6, 7, 8};
            Random rd = (Random) random.get();
            rd.nextBytes(in);
            System.arraycopy(in, 0, k1, 0, 8);

            String desAlg = "DES/CBC/PKCS#5";

            // base64 decoding of a string that is null here
            String encoded = null;
            byte[] decodeTable = null;
            int length = encoded.length();
            int groups = length / 4;
            if (4 * groups != length) {
                throw new IllegalArgumentException("String length must be a multiple of four.");
            }
            int missing = 0;
            int fullGroups = groups;
            if (length != 0) {
                if (encoded.charAt(length - 1) == '=') {
                    missing++;
                    fullGroups--;
                }
                if (encoded.charAt(length - 2) == '=') {
                    missing++;
                }
            }
            byte[] decoded = new byte[3 * groups - missing];
            int inPos = 0;
            int outPos = 0;
            for (int n = 0; n < fullGroups; n++) {
                int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c3 = base64toInt(encoded.charAt(inPos++), decodeTable);
                decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                decoded[outPos++] = (byte) (c2 << 6 | c3);
            }
            if (missing != 0) {
                int c0 = base64toInt(encoded.charAt(inPos++), decodeTable);
                int c1 = base64toInt(encoded.charAt(inPos++), decodeTable);
                decoded[outPos++] = (byte) (c0 << 2 | c1 >> 4);
                if (missing == 1) {
                    int c2 = base64toInt(encoded.charAt(inPos++), decodeTable);
                    decoded[outPos++] = (byte) (c1 << 4 | c2 >> 2);
                }
            }

            try {
                c = Cipher.getInstance(desAlg, "Cryptix");
            } catch (Exception e) {
            }

            RawSecretKey keyspec1 = null;
            try {
                keyspec1 = new RawSecretKey(desAlg, k16);
            } catch (NullPointerException npe) {
            }

            if (c instanceof FeedbackCipher) {
                ((FeedbackCipher) c).setInitializationVector(iv);
            }
            try {
                c.initEncrypt(keyspec1);
            } catch (KeyException ke) {
            }
            return c.crypt(data, 0, dataLen);
        }

        // As in encryptDes, the IV is set before the key is loaded, and a cipher that is not a
        // FeedbackCipher is refused.
        if (c instanceof FeedbackCipher) {
            ((FeedbackCipher) c).setInitializationVector(iv);
        } else {
            throw new AsnException("Not a right cipher");
        }
        try {
            // initDecrypt on the default path; a KeyException from the 8-byte key becomes an
            // AsnException.
            c.initDecrypt(keyspec);
        } catch (KeyException ke) {
            throw new AsnException("Key is not correct.");
        }
        // Only data[0..dataLen) is processed, even if the array is longer.
        return c.crypt(data, 0, dataLen);
    }

    /**
     * Returns a keyed digest of data[0..dataLen). type must name a Cryptix digest whose instance
     * implements Parameterized, since the cast throws ClassCastException otherwise. The key goes
     * in as the "key" parameter before any data is fed in. Any failure, including an unknown type,
     * propagates as the original exception.
     */
    static byte[] computeDigest(String type, byte[] data, int dataLen, byte[] authkey) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(type, "Cryptix");
        ((Parameterized) digest).setParameter("key", authkey);
        digest.update(data, 0, dataLen);
        // digest() completes the computation and returns the whole result. The MessageDigest is
        // local, so nothing carries over between calls.
        return digest.digest();
    }

    /**
     * Returns a fresh copy of key[offset..offset+length). It throws ArrayIndexOutOfBoundsException
     * if key is shorter than offset + length, e.g. a 12-byte key with offset 8 and length 8.
     */
    private static byte[] makeByteArray(byte[] key, int offset, int length) {
        byte[] bs = new byte[length];
        System.arraycopy(key, offset, bs, 0, length);
        return bs;
    }

    /**
     * XORs the first 8 bytes of k and skey into a new 8-byte array. Both inputs need at least 8
     * bytes, and extra bytes are ignored. For example, k[i] = 0xFF with skey[i] = 0x0F gives 0xF0.
     */
    private static byte[] getIV(byte[] k, byte[] skey) {
        byte[] iv = new byte[8];
        for (int i = 0; i < 8; i++) {
            iv[i] = (byte) (k[i] ^ skey[i]);
        }
        return iv;
    }

    // big-endian bytes of an int
    private static byte[] getIntBytes(int a) {
        // Fills from the last index down, taking the low byte each time: 0x01020304 gives 01 02 03
        // 04, and -1 gives FF FF FF FF, because the shift keeps the sign but only the low 8 bits
        // are stored.
        byte[] b = new byte[4];
        for (int i = 3; i >= 0; i--) {
            b[i] = (byte) (a & 0xff);
            a = a >> 8;
        }
        return b;
    }

    /**
     * flag is a single static field, so this affects every later call from any thread.
     */
    public static void setFlag(boolean value) {
        flag = value;
    }

    /**
     * Reads the shared field directly, with no synchronization.
     */
    public static boolean getFlag() {
        return flag;
    }

    /**
     * Setting this true makes encrypt use DES-CBC instead of Rijndael for every later call, from
     * any thread.
     */
    public static void setState(boolean value) {
        state = value;
    }

    /**
     * Reads the shared field directly, with no synchronization.
     */
    public static boolean getState() {
        return state;
    }

    /**
     * Maps a character to its value through the given table, indexed by the char code. A negative
     * entry marks an illegal character and raises IllegalArgumentException. A char code at or
     * beyond the table length throws ArrayIndexOutOfBoundsException instead.
     */
    private static int base64toInt(char c, byte[] DECODETABLE) {
        byte[] map1 = DECODETABLE;
        byte result = map1[c];
        if (result < 0) {
            throw new IllegalArgumentException("Illegal character " + c);
        }
        return result;
    }
}
