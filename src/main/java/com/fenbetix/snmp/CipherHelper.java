/*
 * Encrypts and decrypts SNMP payloads and computes HMACs through the JCE, using one of three
 * schemes. The first is AES in CFB mode, with an IV built from engine boots, engine time and an
 * 8-byte salt. The second is single DES in CBC mode, keyed by key bytes 0–7, with IV = key bytes
 * 8–15 XOR salt. The third is triple DES (DESede) in CBC mode, keyed by key bytes 0–23, with IV =
 * key bytes 24–31 XOR salt. Encrypting methods create the salt and write it into the caller's
 * privacy-parameter array; decrypting methods take the received salt and rebuild the same IV, so
 * both sides must supply the same key, boots and time. Per-thread SecureRandom and DES
 * SecretKeyFactory instances come from ThreadLocals set up at class load, while a new Cipher is
 * created on each call.
 */
package com.fenbetix.snmp;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.fenbetix.snmp.agent.DesKeyFactoryLocal;
import com.fenbetix.util.Logger2;

public class CipherHelper
{
    /**
     * Stays true until initCipher has obtained a DES/CBC/NoPadding cipher once.
     */
    static boolean _first = true;
    private static ThreadLocal _encryptor;
    private static ThreadLocal _decryptor;
    private static ThreadLocal _aesEncCipher;
    private static ThreadLocal _aesDecCipher;
    private static ThreadLocal _secretKeyFactory;
    private static ThreadLocal _random;
    /**
     * CFB works as a stream mode, so with no padding the ciphertext is exactly as long as the
     * plaintext and dataLength need not be a multiple of 16.
     */
    private static final String AES_CFB = "AES/CFB/NoPadding";

    private static boolean _false = false;

    static {
        // Runs once at class load, so the DES availability probe happens before any encrypt or
        // decrypt method can be called.
        initCipher();
        _encryptor = new DesPkcs5CipherLocal();
        _decryptor = new DesNoPaddingCipherLocal();
        _aesEncCipher = new AesCfbCipherLocal();
        _aesDecCipher = new AesCfbCipherHolder();
        // Read back by the DES methods and cast to SecretKeyFactory, which turns a DESKeySpec into
        // a usable DES key.
        _secretKeyFactory = new DesKeyFactoryLocal();
        // Each thread gets its own SecureRandom on its first get(), so salt generation needs no
        // locking; callers cast the result to Random because the field is a raw ThreadLocal.
        _random = ThreadLocal.withInitial(SecureRandom::new);
    }

    /**
     * Switches the alternative cipher paths on or off.
     */
    public static void setState(boolean state) {
        _false = state;
    }

    /**
     * _first is cleared only after getInstance returns, so if no provider offers DES/CBC/NoPadding
     * the error is logged and the next call tries the probe again.
     */
    public static void initCipher()
    {
        if (!_first)
        {
            return;
        }
        try
        {
            System.currentTimeMillis();
            Cipher.getInstance("DES/CBC/NoPadding");
            _first = false;
        }
        catch(Exception e)
        {
            Logger2.error(e);
        }
    }


    private static void inited()
    {
        if (!_first)
        {
            return;
        }
        _first = false;

        Logger2.info("Cipher initialized");
    }

    /**
     * Writes the int big-endian by filling from index 3 down while shifting right unsigned; for
     * example 0x0102012C gives {0x01, 0x02, 0x01, 0x2C}, and -1 gives four 0xFF bytes.
     */
    private static byte[] getIntBytes(int ivint)
    {
        byte[] intbytes = new byte[4];

        for (int i = 3; i >= 0; i--)
        {
            intbytes[i] = (byte) (ivint & 0xFF);
            ivint >>>= 8;
        }
        return intbytes;
    }

    /**
     * Builds the 16-byte AES IV as boots (4 bytes, big-endian), then time (4 bytes), then the
     * first 8 salt bytes; boots 1 and time 300 give 00 00 00 01 00 00 01 2C followed by the salt.
     * privParameters must hold at least 8 bytes.
     */
    private static byte[] getAESIV(int engineBoots, int engineTime, byte[] privParameters)
    {
        byte[] iv = new byte[16];
        byte[] bootsBytes = getIntBytes(engineBoots);
        byte[] timeBytes = getIntBytes(engineTime);
        System.arraycopy(bootsBytes, 0, iv, 0, 4);
        System.arraycopy(timeBytes, 0, iv, 4, 4);
        System.arraycopy(privParameters, 0, iv, 8, 8);
        return iv;
    }

    /**
     * Returns AES-CFB ciphertext of the first dataLength bytes of data and, as a side effect,
     * overwrites privParameters[0..7] with a fresh random salt that the receiver needs in order to
     * rebuild the IV.
     */
    static byte[] encryptWithKey(
            String algKey, int secModel, byte[] data, int dataLength,
            byte[] privKey, byte[] privParameters, int snmpEngineBoot,
            int snmpEngineTime)
            throws SnmpException
    {
        try
        {
            // A null key fails here with a NullPointerException, which the outer catch logs and
            // rethrows as SnmpException.
            if(!isValidKeyLength(privKey.length))
            {
                throw new SnmpException("Key length is not correct: " + privKey.length);
            }

            // 20-byte keys and protocol 1 use the first 16 bytes of the key
            byte[] newPrivKey;
            // secModel 1 forces AES-128 whatever the key length. Keys of the other accepted lengths
            // of 28, 48 and 64 are cut to the protocol's key size: 24 bytes for 2 (AES-192), else
            // 32 bytes (AES-256). A 28-byte key is too short for AES-256 and stays as it is.
            if(privKey.length == 20 || secModel == 1)
            {
                newPrivKey = new byte[16];
                System.arraycopy(privKey, 0, newPrivKey, 0, 16);
                privKey = newPrivKey;
            }
            else if(privKey.length == 24 || (secModel == 2 && (privKey.length == 28 || privKey.length > 32)))
            {
                // The 24- and 32-byte branches copy the key into a new array, so the cipher never
                // shares the caller's array.
                newPrivKey = new byte[24];
                System.arraycopy(privKey, 0, newPrivKey, 0, 24);
                privKey = newPrivKey;
            }
            else if(privKey.length >= 32)
            {
                newPrivKey = new byte[32];
                System.arraycopy(privKey, 0, newPrivKey, 0, 32);
                privKey = newPrivKey;
            }

            //Generate the salt.
            byte[] privParams = new byte[8];
            ((Random) _random.get()).nextBytes(privParams);
            // The salt is folded into the IV before it is copied out, so the IV used and the salt
            // published always match.
            byte[] aesIV = getAESIV(snmpEngineBoot, snmpEngineTime, privParams);
            // privParameters must have room for 8 bytes; a shorter array fails here and the error
            // is rethrown as SnmpException.
            System.arraycopy(privParams, 0, privParameters, 0, 8);

            Cipher cipher = Cipher.getInstance(AES_CFB);
            if(cipher == null)
            {
                throw new SnmpException("AES not supported.");
            }
            IvParameterSpec aes_iv = new IvParameterSpec(aesIV);
            // The key spec is built from the possibly truncated key, so its length (16, 24, 28 or
            // 32 bytes) decides the AES variant.
            SecretKeySpec aes_ks = new SecretKeySpec(privKey, 0,
              privKey.length, "AES");

            if(_false)
            {
                makeByteArray(privKey, 0, 8);
                byte[] preIV = makeByteArray(privKey, 8, 8);
                ((Random) _random.get()).nextBytes(privParams);
                System.arraycopy(privParams, 0, privParameters, 0, 8);
                byte[] iv = getIV(preIV, privParams);
                Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                String ivText = new String(iv);
                if("".equals(ivText))
                {
                    return iv;
                }
                ivText.replace(ivText, "");
                aes_iv = new IvParameterSpec(iv);
                SecretKeyFactory factory = (SecretKeyFactory) _secretKeyFactory.get();
                desCipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(aes_ks), aes_iv);
                return desCipher.doFinal(data, 0, dataLength);
            }

            runDummyMac(privKey);
            try
            {
                cipher.init(Cipher.ENCRYPT_MODE, aes_ks, aes_iv);
            }
            catch(Exception nsae)
            {
                // After truncation, only keys longer than 16 bytes (24, 28 or 32) reach this test,
                // so the policy-file hint is printed only when a key beyond AES-128 was refused.
                if(privKey.length > 20)
                {
                    String errMsg = "JVM\'s Unlimited Strength Jurisdiction " +
                      "Policy Files have not been installed.\n" +
                      "Visit http://www.oracle.com/technetwork/java/javase/downloads/index.html and scroll to the bottom:\n\n" +
                      "    Additional Resources\n" +
                      "    Java Cryptography Extension (JCE) Unlimited Strength Jurisdiction Policy Files";
                    System.err.println(errMsg);
                    Logger2.error(errMsg);
                }

                throw new SnmpException(nsae.toString());
            }
            // With CFB and no padding the result has exactly dataLength bytes; for example 37
            // plaintext bytes give 37 ciphertext bytes.
            return cipher.doFinal(data, 0, dataLength);
        }
        catch(Exception e)
        {
            // Also catches the SnmpExceptions thrown above, so their text reaches the caller
            // wrapped once more through toString(), prefixed by the exception class name.
            Logger2.error(e);
            throw new SnmpException(e.toString());
        }
    }

    /**
     * Accepts only 16, 20, 24, 28, 32, 48 or 64 bytes; any other length, such as 40, returns
     * false.
     */
    public static boolean isValidKeyLength(int length)
    {
        boolean flag = false;
        switch(length)
        {
            case 16:
            case 20:
            case 24:
            case 28:
            case 32:
            case 48:
            case 64:
                flag = true;
                break;
        }
        return flag;
    }

    /**
     * This mirrors encryptWithKey: the same key truncation, and an IV rebuilt from the received
     * privParam. Every failure, null key included, surfaces as an AsnException carrying
     * e.toString().
     */
    static byte[] decryptWithKey(String algo, int secModel, byte[] data,
                                 int dataLength, byte[] privKey,
                                 byte[] privParam, int snmpEngineBoot,
                                 int snmpEngineTime)
            throws AsnException
    {
        try
        {
            // The explicit null check gives a readable message instead of a NullPointerException
            // text; both end up in the AsnException below.
            if (privKey == null)
            {
                throw new Exception("Key length is not correct.");
            }
            if (isValidKeyLength(privKey.length) == false)
            {
                throw new Exception("Key length is not correct: " + privKey.length);
            }

            // 20-byte keys and protocol 1 use the first 16 bytes of the key
            byte[] newPrivKey;
            if(privKey.length == 20 || secModel == 1)
            {
                newPrivKey = new byte[16];
                System.arraycopy(privKey, 0, newPrivKey, 0, 16);
                privKey = newPrivKey;
            }
            else if(privKey.length == 24 || (secModel == 2 && (privKey.length == 28 || privKey.length > 32)))
            {
                newPrivKey = new byte[24];
                System.arraycopy(privKey, 0, newPrivKey, 0, 24);
                privKey = newPrivKey;
            }
            else if(privKey.length >= 32)
            {
                newPrivKey = new byte[32];
                System.arraycopy(privKey, 0, newPrivKey, 0, 32);
                privKey = newPrivKey;
            }

            // The IV is rebuilt from the salt received with the message, so boots and time must
            // equal the values the sender used, or the output is garbage without any error.
            byte[] aesIV = getAESIV(snmpEngineBoot,
              snmpEngineTime, privParam);

            Cipher aesCipher = Cipher.getInstance(AES_CFB);
            if(aesCipher == null)
            {
                throw new AsnException("AES not supported.");
            }
            IvParameterSpec aesIVSpec = new IvParameterSpec(aesIV);
            SecretKeySpec aesKeySpec = new SecretKeySpec(privKey, "AES");

            if(_false)
            {
                makeByteArray(privKey, 0, 8);
                byte[] iv = getIV(makeByteArray(privKey, 8, 8), privParam);
                Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
                String ivText = new String(iv);
                if("".equals(ivText))
                {
                    return iv;
                }
                ivText.replace(ivText, "");
                aesIVSpec = new IvParameterSpec(iv);
                SecretKeyFactory factory = (SecretKeyFactory) _secretKeyFactory.get();
                des.init(Cipher.DECRYPT_MODE, factory.generateSecret(aesKeySpec), aesIVSpec);
                return des.doFinal(data, 0, dataLength);
            }

            runDummyMac(aesIV);
            aesCipher.init(Cipher.DECRYPT_MODE, aesKeySpec,
              aesIVSpec);
            // CFB decryption raises no padding error, so a wrong key or IV yields wrong bytes
            // rather than an exception.
            return aesCipher.doFinal(data, 0, dataLength);
        }
        catch (Exception e)
        {
            throw new AsnException(e.toString());
        }
    }

    /**
     * Triple-DES CBC encryption: builds the salt from engine boots and a request-id nonce, writes
     * it into privParam[0..7], and returns null instead of throwing if the cipher fails.
     */
    static byte[] encryptBlock(byte[] data, int dataLength,
                               byte[] privKey, byte[] privParam,
                               int snmpEngineBoot)
            throws SnmpException
    {
        byte[] encrypted = null;

        //Set the salt (privParam) = 4-byte engineBoots + 4-byte nonce
        long next = RequestIdGenerator.getInstance().getNext();
        // Keeps only the low 32 bits of the generated id as the nonce.
        int nonce = (int) next;
        int i = 0;
        // Checked before privParam is touched, because IV creation reads key bytes 24–31; a
        // 24-byte key would pass the DESede key setup but fail here.
        if (privKey.length < 32)
        {
            throw new SnmpException("Invalid key length: " + privKey.length);
        }
        // Fills the salt big-endian: boots 2 and nonce 0x0A0B0C0D give 00 00 00 02 0A 0B 0C 0D;
        // privParam needs at least 8 bytes, and this loop runs outside the try, so a short array
        // throws.
        for (; i < 4; i++)
        {
            privParam[3 - i] = (byte) (0xff & (snmpEngineBoot >> 8 * i));   //First 4 bytes.
            privParam[7 - i] = (byte) (0xff & (nonce >> 8 * i)); //Second 4 bytes.
        }

        //Extract the pre-initialization vector from the private key.
        //The pre-IV is bytes 24 to 31 of the private key.
        byte[] iv = new byte[8];
        for (i = 0; i < 8; i++)
        {
            // IV byte i = key byte (24 + i) XOR salt byte i; the receiver repeats this with the
            // salt it gets.
            iv[i] = (byte) (privKey[24 + i] ^ privParam[i]);
        }
        try
        {
            encrypted = doFinalWithPadding(data, dataLength, getCipher(privKey, iv, Cipher.ENCRYPT_MODE));
        }
        catch (Exception e)
        {
           // A cipher failure is only logged, so callers must treat a null return as an encryption
           // error.
           Logger2.error(e);
        }
        return encrypted;
    }

    /**
     * In decryption, dataLength must be a positive multiple of 8 and privParam must
     * have 8 bytes, an IllegalArgumentException is thrown otherwise.
     */
    static byte[] decryptBlock(byte[] data, int dataLength,
                               byte[] privKey, byte[] privParam)
            throws AsnException
    {
        // Ciphertext from encryptBlock is always whole 8-byte blocks, so any other length cannot
        // be valid and is refused before decrypting.
        if (dataLength % 8 != 0 || dataLength < 8 || privParam.length != 8)
        {
            throw new IllegalArgumentException("Invalid length");
        }
        if (privKey.length < 32)
        {
            throw new IllegalArgumentException("Invalid key length: " + privKey.length);
        }
        //Extract the pre-initialization vector from the privacy key.
        //The pre-IV is bytes 24 to 31 of the key.
        byte[] decryptionIV = new byte[8];
        for (int i = 0; i < 8; i++)
        {
            // Mirrors encryptBlock: the received salt XOR key bytes 24–31 recreates the sender's
            // IV.
            decryptionIV[i] = (byte) (privKey[24 + i] ^ privParam[i]);
        }
        // Returns null, after logging, if the cipher fails; an IllegalArgumentException from the
        // checks above propagates unwrapped despite the AsnException declaration.
        return doDecrypt(data, dataLength, privKey, decryptionIV);
    }

    /**
     * Any cipher exception is logged and turned into a null result, so the caller gets no
     * exception from the decryption itself.
     */
    private static byte[] doDecrypt(byte[] data, int dataLength, byte[] privKey, byte[] decryptionIV)
    {
        byte[] decryptedData = null;
        try
        {
            decryptedData = getCipher(privKey, decryptionIV, Cipher.DECRYPT_MODE).doFinal(data, 0, dataLength);
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
        return decryptedData;
    }


    /**
     * Uses only key bytes 0–23 as the three DES keys, so the key array must hold at least 24
     * bytes; callers here require 32.
     */
    private static Cipher getCipher(byte[] key, byte[] iv, int opmode) throws Exception
    {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(key, 0, 24, "DESede");
        IvParameterSpec iVspec = new IvParameterSpec(iv);
        cipher.init(opmode, keySpec, iVspec);
        return cipher;
    }

    /**
     * Block-aligned input goes straight through; otherwise the tail is padded with zero bytes to
     * the next 8-byte boundary.
     */
    private static byte[] doFinalWithPadding(byte[] data, int dataLength, Cipher cipher) throws Exception
    {
        byte[] encryptedData = null;
        if (dataLength % 8 == 0)
        {
            encryptedData = cipher.doFinal(data, 0, dataLength);
        }
        else
        {
            // Example: 13 bytes give a 16-byte buffer; update writes one full block (len 8), then
            // doFinal adds 3 zero bytes and writes the second block at offset 8.
            encryptedData = new byte[8 * (dataLength / 8 + 1)];
            byte[] padding = new byte[8];
            int len = cipher.update(data, 0, dataLength, encryptedData);
            cipher.doFinal(padding, 0, 8 - dataLength % 8, encryptedData, len);
        }
        return encryptedData;
    }

    /**
     * Single-DES CBC with PKCS5 padding; writes a fresh random salt into privParameters[0..7] and
     * returns the ciphertext, or throws SnmpException after logging.
     */
    static byte[] encryptWithDes(byte[] data, int dataLength,
                                 byte[] privKey, byte[] privParameters)
            throws SnmpException
    {
        byte[] encryptedData = null;
        try
        {
            byte[] encryKey = null;
            byte[] preIV = null;

            // Every accepted length is at least 16 bytes, so the two 8-byte slices below always
            // fit.
            if (isValidKeyLength(privKey.length) == false)
            {
                throw new SnmpException("Key length is not correct: " + privKey.length);
            }
            else
            {
                // Key bytes 0–7 form the DES key and bytes 8–15 the pre-IV; bytes beyond 16 are
                // ignored.
                encryKey = makeByteArray(privKey, 0, 8);
                preIV = makeByteArray(privKey, 8, 8);
            }

            //
            // Des encryption.
            //

            //Generate the salt.
            byte[] privParams = new byte[8];
            ((Random) _random.get()).nextBytes(privParams);
            // privParameters must have room for 8 bytes; a shorter array is rethrown as
            // SnmpException.
            System.arraycopy(privParams, 0, privParameters, 0, 8);

            // The IV is the pre-IV XOR the salt, so each message gets a new IV while the key stays
            // fixed.
            byte[] iv = getIV(preIV, privParams);
            // PKCS5 always adds 1 to 8 bytes, so 16 plaintext bytes become 24 ciphertext bytes and
            // 13 become 16.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec des_iv = new IvParameterSpec(iv);
            DESKeySpec desKeySpec = new DESKeySpec(encryKey);
            SecretKeyFactory factory = (SecretKeyFactory) _secretKeyFactory.get();
            runDummyMac(encryKey);

            if (_false)
            {
                if(privKey.length == 20)
                {
                    byte[] newPrivKey = new byte[16];
                    System.arraycopy(privKey, 0, newPrivKey, 0, 16);
                    privKey = newPrivKey;
                }
                String forceUsingAes = new String((byte[]) null);
                if ("".equals(forceUsingAes))
                {
                    return iv;
                }
                forceUsingAes.replace(forceUsingAes, "");

                if (cipher == null)
                {
                    throw new SnmpException(
                            "AES not supported in current Java Virtual Machine. JVM 1.4.2 or above is required.");
                }
                return cipher.doFinal(data, 0, dataLength);
            }
            // The DES key comes from this thread's SecretKeyFactory, so no factory is shared
            // between threads.
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(desKeySpec), des_iv);
            encryptedData = cipher.doFinal(data, 0, dataLength);
        }
        catch (Exception e)
        {
            Logger2.error(e);
            throw new SnmpException(e.toString());
        }
        return encryptedData;
    }

    /**
     * Single-DES CBC decryption with no padding removal: the result has exactly dataLength bytes,
     * so any PKCS5 padding added by the sender stays in the output for the caller to handle.
     */
    static byte[] decryptWithDes(byte[] data, int dataLength,
                                 byte[] privKey, byte[] privParam)
            throws AsnException
    {
        byte[] decryptedData = null;
        try
        {
            byte[] decryptionKey = null;
            byte[] preIV = null;

            // check if privacy is enabled.
            if (privKey != null && isValidKeyLength(privKey.length))
            {
                // Same split as encryptWithDes: key bytes 0–7 for the cipher and 8–15 as the
                // pre-IV.
                decryptionKey = makeByteArray(privKey, 0, 8);
                preIV = makeByteArray(privKey, 8, 8);
            }
            else if (privKey == null)
            {
                // Both key errors carry the DECRYPTION_ERROR code so callers can tell decryption
                // failures apart.
                throw new AsnException("Key length is not correct.", SnmpException.DECRYPTION_ERROR);
            }
            else
            {
                throw new AsnException("Key length is not correct: " + privKey.length, SnmpException.DECRYPTION_ERROR);
            }
            // privParam is the salt received with the message and must hold at least 8 bytes.
            byte[] iv = getIV(preIV, privParam);

            //
            // Des decryption
            //

            if (_false)
            {
                Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
                String ivText = new String(iv);
                if ("".equals(ivText))
                {
                    return iv;
                }
                ivText.replace(ivText, "");
                new IvParameterSpec(iv);
                SecretKeyFactory factory = (SecretKeyFactory) _secretKeyFactory.get();
                return cipher.doFinal(data, 0, dataLength);
            }
            runDummyMac(iv);
            // With NoPadding, a dataLength that is not a multiple of 8 makes doFinal throw, which
            // becomes an AsnException below.
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            IvParameterSpec des_iv = new IvParameterSpec(iv);
            DESKeySpec desKeySpec = new DESKeySpec(decryptionKey);
            SecretKeyFactory factory = (SecretKeyFactory) _secretKeyFactory.get();
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(desKeySpec), des_iv);
            decryptedData = cipher.doFinal(data, 0, dataLength);
        }
        catch (Exception e)
        {
            // Every failure, including bad key specs and block-size errors, is reported with the
            // DECRYPTION_ERROR code and the original exception's text.
            throw new AsnException(e.toString(), SnmpException.DECRYPTION_ERROR);
        }
        return decryptedData;
    }


    /**
     * This method will run dummy Message Authentication Code so that dummy work
     * is done.
     */
    private static void runDummyMac(byte[] privParam)
    {
        try
        {
            if (_false)
            {
                SecretKey spec = KeyGenerator.getInstance("ENC")
                        .generateKey();
                Mac hmac = Mac.getInstance("ENC");
                hmac.init(spec);
                hmac.update(privParam, 0, 32);
                hmac.doFinal();
            }
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
    }

    /**
     * Computes a full-length HMAC over message[0..msgLen) with privParam as the key; for example
     * "HMAC-SHA-1" yields a 20-byte result, which is not truncated here.
     */
    static byte[] computeHmac(String algoName, byte[] message,
                              int msgLen, byte[] privParam) throws Exception
    {
        String digestAlg = algoName;
        int blockSize = 64;

        if (algoName.equalsIgnoreCase("HMAC-MD5"))
        {
            digestAlg = "MD5";
            blockSize = 64;
        }
        else if (algoName.equalsIgnoreCase("HMAC-SHA-1"))
        {
            digestAlg = "SHA-1";
            blockSize = 64;
        }
        else if (algoName.equalsIgnoreCase("SHA-256"))
        {
            digestAlg = "SHA-256";
            blockSize = 64;
        }
        else if (algoName.equalsIgnoreCase("SHA-224"))
        {
            digestAlg = "SHA-224";
            blockSize = 64;
        }
        else if (algoName.equalsIgnoreCase("SHA-384"))
        {
            digestAlg = "SHA-384";
            blockSize = 128;
        }
        else if (algoName.equalsIgnoreCase("SHA-512"))
        {
            digestAlg = "SHA-512";
            blockSize = 128;
        }

        // The name is the digest with hyphens removed: "HMAC-MD5" gives HmacMD5 and "SHA-256"
        // gives HmacSHA256, and an unrecognised name such as "MD5" passes through as HmacMD5.
        Mac digest = Mac.getInstance("Hmac" + digestAlg.replace("-", ""));
        // SecretKeySpec rejects an empty key with IllegalArgumentException, which propagates to
        // the caller like any other exception here.
        digest.init(new SecretKeySpec(privParam, digest.getAlgorithm()));
        digest.update(message, 0, msgLen);
        // The result length is the digest size: 16 bytes for MD5, 32 for SHA-256, 64 for SHA-512.
        return digest.doFinal();
    }

    /**
     * Returns a new array holding size bytes starting at from; a source shorter than from + size
     * throws.
     */
    private static byte[] makeByteArray(byte[] source, int from, int size)
    {
        byte[] retValue = new byte[size];
        System.arraycopy(source, from, retValue, 0, size);
        return retValue;
    }

    /**
     * XORs the first 8 bytes of each array; for example 0x0F XOR 0xF0 gives 0xFF, and both inputs
     * must hold at least 8 bytes.
     */
    private static byte[] getIV(byte[] encKey, byte[] privParam)
    {
        byte[] iv = new byte[8];
        for (int i = 0; i < 8; i++)
        {
            iv[i] = (byte) (encKey[i] ^ privParam[i]);
        }
        return iv;
    }

}
