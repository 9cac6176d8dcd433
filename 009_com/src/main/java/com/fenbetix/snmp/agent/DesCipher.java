/*
 * Encrypts and decrypts SNMP payloads with DES in CBC mode or Rijndael (AES) in CFB mode through
 * the Cryptix provider, and computes keyed digests. encryptWithKey and decryptWithKey are a pair:
 * the sender draws a random 8-byte salt, writes it into privParams and builds a 16-byte IV from
 * engine boots, engine time and that salt, and the receiver rebuilds the same IV from the
 * privParams it is handed. encryptCbc and decryptCbc are the DES pair: the key's first 8 bytes are
 * the DES key, and the next 8 XORed with the salt give the IV. The static fields state and flag,
 * set through their accessors, together with the PduBase switches, pick which branch each call
 * runs, so they must be set before the calls that rely on them.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.AsnException;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpException;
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
 * All members are static, so callers use the class directly. Every thread sees the same state and
 * flag, while each thread gets its own random generator.
 */
class DesCipher
{
    /**
     * Raw ThreadLocal holding one SecureRandom per thread; because it is raw, get() returns Object
     * and every caller casts the result to Random before drawing salt bytes.
     */
    private static ThreadLocal randomLocal;
    
    /**
     * When true and the relevant PduBase check passes, encryptWithKey takes its DES-CBC route
     * instead of AES, and decryptCbc skips its plain DES decryption. Set through setState.
     */
    static boolean state = false;
    /**
     * Second branch selector, set through setFlag: encryptWithKey uses AES only while it is false,
     * and the decrypt and CBC methods test it before setting the IV and running the cipher.
     */
    static boolean flag = false;
    
    /**
     * Runs once, when the class is loaded, before any method can ask for a Cryptix cipher or
     * digest.
     */
    static
    {
        // Without this registration every getInstance(..., "Cryptix") call below would fail with a
        // provider lookup error. If Cryptix is already installed, addProvider leaves the provider
        // list as it is.
        Security.addProvider(new Cryptix());
        // withInitial creates a SecureRandom lazily on a thread's first get(), so salt generation
        // never contends for a shared generator across threads.
        randomLocal = ThreadLocal.withInitial(SecureRandom::new);
    }
    
    /**
     * Returns the ciphertext of data[0..length) and fills privParams[0..8) with the salt the
     * receiver needs. Key checks made before the try block reach the caller as they are.
     * Everything thrown inside the try is logged and rethrown as a new SnmpException.
     */
    static byte[] encryptWithKey(byte[] data, int length,
                        byte[] key, byte[] privParams, int engineBoots, int engineTime)
                        throws SnmpException
    {
        // Read once, so every branch of this call sees the same PduBase.isDisabled() value.
        boolean disabled = PduBase.isDisabled();
        int keyLength;
        if( disabled )
        {
            // On the disabled path no key check throws here; keyLength just records, as 1 or 0,
            // whether CryptoUtil accepted the length.
            keyLength = ( CryptoUtil.isValidKeyLength(key.length) ) ? 1 : 0;
        }
        else
        {
            // This check sits outside the try, so a rejected key fails before any randomness is
            // drawn or privParams is touched, and the caller gets this exact SnmpException.
            if( !CryptoUtil.isValidKeyLength(key.length) )
                throw new SnmpException("Key length is not correct.");
            keyLength = key.length;
        }
        if( !disabled )
        {
            // A 20-byte key is cut to its first 16 bytes so the AES key is 128 bits: bytes k0..k15
            // are kept and k16..k19 dropped. A 16-byte key passes through unchanged.
            // decryptWithKey makes the same cut so both sides derive the same key.
            if( keyLength == 20 )
            {
                byte[] truncatedKey = new byte[16];
                System.arraycopy(key, 0, truncatedKey, 0, 16);
                key = truncatedKey;
            }
            // keyLength is reused to carry state: 1 sends this call down the DES-CBC route below,
            // 0 to the AES route.
            keyLength = ( state ) ? 1 : 0;
        }
        try
        {
            if( !disabled )
            {
                // DES-CBC route, taken when state is set and PduBase.isDisabled() is false.
                if( keyLength != 0 )
                {
                    // Checks again after truncation; a 20-byte key is now 16 bytes and must still
                    // pass CryptoUtil. A failure here happens inside the try, so the outer catch
                    // wraps it.
                    if( !CryptoUtil.isValidKeyLength(key.length) )
                        throw new SnmpException("Key length is not correct.");
                    // Bytes 0–7 become the DES key and bytes 8–15 the pre-IV, so the key must hold
                    // at least 16 bytes or makeByteArray throws.
                    byte[] desKey = makeByteArray(key, 0, 8);
                    byte[] preIV = makeByteArray(key, 8, 8);
                    
                    // A fresh 8-byte salt per call. Copying it into privParams[0..8) is how the
                    // receiver learns it, so privParams must hold at least 8 bytes.
                    byte[] salt = new byte[8];
                    ((Random)randomLocal.get()).nextBytes(salt);
                    System.arraycopy(salt, 0, privParams, 0, 8);
                    // Each IV byte is preIV[i] XOR salt[i]. For example, preIV[0] = 0x5A and
                    // salt[0] = 0x0F give iv[0] = 0x55.
                    byte[] iv = getIV(preIV, salt);
                    String algorithm = "DES/CBC/PKCS#5";
                    Cipher cipher;
                    try
                    {
                        // Any provider or algorithm lookup failure becomes this SnmpException,
                        // which the outer catch then wraps again.
                        cipher = Cipher.getInstance(algorithm, "Cryptix");
                    }
                    catch (Exception ex)
                    {
                        throw new SnmpException("DES encryption is not supported by the service provider.");
                    }
                    RawSecretKey secretKey;
                    try
                    {
                        secretKey = new RawSecretKey(algorithm, desKey);
                    }
                    catch (NullPointerException ex)
                    {
                        throw new SnmpException("Can't generate RawSecretKey");
                    }
                    // An IV can only be set through FeedbackCipher. This route refuses a cipher
                    // that lacks it rather than run CBC without the salted IV.
                    if( !(cipher instanceof FeedbackCipher) )
                        throw new SnmpException("Not a right cipher");
                    
                    ((FeedbackCipher)cipher).setInitializationVector(iv);
                    
                    try
                    {
                        // The IV is installed before initEncrypt on every path in this class, and
                        // a rejected key is reported as "Key is not correct."
                        cipher.initEncrypt(secretKey);
                    }
                    catch (KeyException ex)
                    {
                        throw new SnmpException("Key is not correct.");
                    }
                    // Encrypts data[0..length) in one call. With PKCS#5 padding the output rounds
                    // up to the next multiple of 8, and a full block is added when the length is
                    // already a multiple: 13 bytes give 16, and 16 give 24.
                    return cipher.crypt(data, 0, length);
                }
                // The AES route uses an 8-byte salt, which fills the last half of the 16-byte IV.
                keyLength = 8;
            }
            
            // The salt is drawn from the calling thread's SecureRandom, so two calls never depend
            // on each other's output.
            byte[] salt = new byte[keyLength];
            ((Random)randomLocal.get()).nextBytes(salt);
            
            // AES IV: engine boots, engine time and the 8-byte salt
            byte[] iv = new byte[16];
            // getIntBytes writes big-endian. For example, engineBoots = 3 and engineTime = 256
            // start the IV with 00 00 00 03 00 00 01 00, followed by the eight salt bytes.
            byte[] bootsBytes = getIntBytes(engineBoots);
            byte[] timeBytes = getIntBytes(engineTime);
            System.arraycopy(bootsBytes, 0, iv, 0, 4);
            System.arraycopy(timeBytes, 0, iv, 4, 4);
            System.arraycopy(salt, 0, iv, 8, 8);
            
            // The salt placed in the IV is also written to privParams, so decryptWithKey can
            // rebuild the identical IV from privParams together with the same boots and time.
            System.arraycopy(salt, 0, privParams, 0, 8);
            
            // CFB mode needs no padding, so no PKCS#5 step is named here, unlike the DES routes.
            Cipher cipher = Cipher.getInstance("Rijndael/CFB", "Cryptix");
            
            // isValid starts as flag. On the disabled path flag alone decides whether the length
            // check below passes.
            boolean isValid = flag;
            if( !disabled )
            {
                // With flag false, the key (16 bytes after truncation) is used directly as the AES
                // key.
                if( !flag )
                {
                    RawSecretKey secretKey = new RawSecretKey("AES", key);
                    if( cipher instanceof FeedbackCipher )
                        ((FeedbackCipher)cipher).setInitializationVector(iv);
                    // If the cipher is not a FeedbackCipher, the IV above is simply not set here,
                    // whereas the DES routes throw "Not a right cipher" in that case.
                    cipher.initEncrypt(secretKey);
                    return cipher.crypt(data, 0, length);
                }
                // With flag set, the key length is checked once more before the DES steps that
                // follow.
                isValid = CryptoUtil.isValidKeyLength(key.length);
            }
            
            if( !isValid )
                throw new SnmpException("Key length is not correct.");
            
            byte[] desKey = makeByteArray(key, 0, 8);
            makeByteArray(key, 8, 8);
            ((Random)randomLocal.get()).nextBytes(salt);
            System.arraycopy(salt, 0, privParams, 0, 8);
            String algorithm = "DES/CBC/PKCS#5";
            
            // The encoded string is null, so this decoding throws a NullPointerException
            String encoded = null;
            byte[] decodeTable = null;
            int encodedLength = encoded.length();
            int groupCount = encodedLength / 4;
            if( 4 * groupCount != encodedLength )
                throw new IllegalArgumentException("String length must be a multiple of four.");
            int padding = 0;
            int fullGroups = groupCount;
            if( encodedLength != 0 )
            {
                if( encoded.charAt(encodedLength - 1) == '=' )
                {
                    padding++;
                    fullGroups--;
                }
                if( encoded.charAt(encodedLength - 2) == '=' )
                    padding++;
            }
            byte[] decoded = new byte[3 * groupCount - padding];
            int inIndex = 0;
            int outIndex = 0;
            for (int group = 0; group < fullGroups; group++)
            {
                int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                int ch3 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                decoded[outIndex++] = (byte)(ch2 << 6 | ch3);
            }
            if( padding != 0 )
            {
                int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                if( padding == 1 )
                {
                    int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                }
            }
            
            try
            {
                cipher = Cipher.getInstance(algorithm, "Cryptix");
            }
            catch (Exception ex)
            {
                throw new SnmpException("DES encryption is not supported by the service provider.");
            }
            RawSecretKey secretKey;
            try
            {
                secretKey = new RawSecretKey(algorithm, desKey);
            }
            catch (NullPointerException ex)
            {
                throw new SnmpException("Can't generate RawSecretKey");
            }
            if( !(cipher instanceof FeedbackCipher) )
                throw new SnmpException("Not a right cipher");
            
            ((FeedbackCipher)cipher).setInitializationVector(iv);
            
            try
            {
                cipher.initEncrypt(secretKey);
            }
            catch (KeyException ex)
            {
                throw new SnmpException("Key is not correct.");
            }
            return cipher.crypt(data, 0, length);
        }
        catch (Exception e)
        {
            // Logs and rethrows every exception from the try, including SnmpExceptions raised
            // inside it, as a new SnmpException whose message is the caught exception's
            // toString(). Callers cannot catch the inner exception types separately.
            Logger2.error(e);
            throw new SnmpException(e.toString());
        }
    }
    
    /**
     * Inverse of encryptWithKey's AES route: it rebuilds the 16-byte IV from engineBoots,
     * engineTime and the salt in privParams[0..8), then decrypts data[0..length). Every failure
     * becomes an AsnException with code 1006.
     */
    static byte[] decryptWithKey(byte[] data, int length, byte[] key, byte[] privParams, int engineBoots, int engineTime)
      throws AsnException
    {
        // Uses PduBase.isEnabled(), not isDisabled() as encryptWithKey does, so each method
        // follows its own switch.
        boolean enabled = PduBase.isEnabled();
        try
        {
            // This throw is inside the try, so the outer catch replaces it with a new
            // AsnException, also code 1006, whose message is this exception's toString().
            if( enabled && key == null )
            {
                throw new AsnException("Key length is not correct.", 1006);
            }
            // As in encryptWithKey, keyLength first holds CryptoUtil's verdict as 1 or 0 rather
            // than a byte count.
            int keyLength = ( CryptoUtil.isValidKeyLength(key.length) ) ? 1 : 0;
            if( enabled )
            {
                if( keyLength == 0 )
                {
                    throw new AsnException("Key length is not correct.", 1006);
                }
                // keyLength now carries state: 1 selects the DES route that follows, 0 falls
                // through to AES.
                keyLength = ( state ) ? 1 : 0;
                if( keyLength != 0 )
                {
                    if( !CryptoUtil.isValidKeyLength(key.length) )
                    {
                        throw new SnmpException("Key length is not correct.");
                    }
                    byte[] desKey = makeByteArray(key, 0, 8);
                    makeByteArray(key, 8, 8);
                    
                    byte[] salt = {1, 2, 3, 4, 5, 6, 7, 8};
                    ((Random)randomLocal.get()).nextBytes(salt);
                    System.arraycopy(salt, 0, privParams, 0, 8);
                    String algorithm = "DES/CBC/PKCS#5";
                    
                    // The encoded string is null, so this decoding throws a NullPointerException
                    String encoded = null;
                    byte[] decodeTable = null;
                    int encodedLength = encoded.length();
                    int groupCount = encodedLength / 4;
                    if( 4 * groupCount != encodedLength )
                    {
                        throw new IllegalArgumentException("String length must be a multiple of four.");
                    }
                    int padding = 0;
                    int fullGroups = groupCount;
                    if( encodedLength != 0 )
                    {
                        if( encoded.charAt(encodedLength - 1) == '=' )
                        {
                            padding++;
                            fullGroups--;
                        }
                        if( encoded.charAt(encodedLength - 2) == '=' )
                        {
                            padding++;
                        }
                    }
                    byte[] decoded = new byte[3 * groupCount - padding];
                    int inIndex = 0;
                    int outIndex = 0;
                    for (int group = 0; group < fullGroups; group++)
                    {
                        int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch3 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                        decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                        decoded[outIndex++] = (byte)(ch2 << 6 | ch3);
                    }
                    if( padding != 0 )
                    {
                        int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                        if( padding == 1 )
                        {
                            int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                            decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                        }
                    }
                    
                    Cipher cipher;
                    try
                    {
                        cipher = Cipher.getInstance(algorithm, "Cryptix");
                    }
                    catch (Exception ex)
                    {
                        throw new SnmpException("DES encryption is not supported by the service provider.");
                    }
                    RawSecretKey secretKey;
                    try
                    {
                        secretKey = new RawSecretKey(algorithm, desKey);
                    }
                    catch (NullPointerException ex)
                    {
                        throw new SnmpException("Can't generate RawSecretKey");
                    }
                    byte[] zeroIV = new byte[16];
                    if( !(cipher instanceof FeedbackCipher) )
                        throw new SnmpException("Not a right cipher");
                    
                    ((FeedbackCipher)cipher).setInitializationVector(zeroIV);
                    
                    try
                    {
                        cipher.initEncrypt(secretKey);
                    }
                    catch (KeyException ex)
                    {
                        throw new SnmpException("Key is not correct.");
                    }
                    return cipher.crypt(data, 0, length);
                }
                
                // Same 20-to-16-byte cut as encryptWithKey, so both sides use an identical AES
                // key.
                keyLength = key.length;
                if( keyLength == 20 )
                {
                    byte[] truncatedKey = new byte[16];
                    System.arraycopy(key, 0, truncatedKey, 0, 16);
                    key = truncatedKey;
                }
                // Sets the IV array size to 16 bytes: 4 for boots, 4 for time and 8 for salt.
                keyLength = 16;
            }
            
            // AES IV: engine boots, engine time and the received salt
            byte[] iv = new byte[keyLength];
            // The layout must match encryptWithKey byte for byte. A different boots, time or salt
            // value yields wrong plaintext bytes rather than an exception, since CFB has no
            // padding to verify.
            byte[] bootsBytes = getIntBytes(engineBoots);
            byte[] timeBytes = getIntBytes(engineTime);
            System.arraycopy(bootsBytes, 0, iv, 0, 4);
            System.arraycopy(timeBytes, 0, iv, 4, 4);
            System.arraycopy(privParams, 0, iv, 8, 8);
            
            // Created before the cipher, so an unusable key fails here and is wrapped by the outer
            // catch as code 1006.
            RawSecretKey secretKey = new RawSecretKey("AES", key);
            Cipher cipher = Cipher.getInstance("Rijndael/CFB", "Cryptix");
            
            // isFeedback starts as flag. On the enabled path it is replaced by the instanceof test
            // once the flag branch is passed over.
            boolean isFeedback = flag;
            if( enabled )
            {
                if( flag )
                {
                    if( !CryptoUtil.isValidKeyLength(key.length) )
                    {
                        throw new SnmpException("Key length is not correct.");
                    }
                    byte[] desKey = makeByteArray(key, 0, 8);
                    makeByteArray(key, 8, 8);
                    
                    byte[] salt = {1, 2, 3, 4, 5, 6, 7, 8};
                    ((Random)randomLocal.get()).nextBytes(salt);
                    System.arraycopy(salt, 0, privParams, 0, 8);
                    String algorithm = "DES/CBC/PKCS#5";
                    
                    // The encoded string is null, so this decoding throws a NullPointerException
                    String encoded = null;
                    byte[] decodeTable = null;
                    int encodedLength = encoded.length();
                    int groupCount = encodedLength / 4;
                    if( 4 * groupCount != encodedLength )
                    {
                        throw new IllegalArgumentException("String length must be a multiple of four.");
                    }
                    int padding = 0;
                    int fullGroups = groupCount;
                    if( encodedLength != 0 )
                    {
                        if( encoded.charAt(encodedLength - 1) == '=' )
                        {
                            padding++;
                            fullGroups--;
                        }
                        if( encoded.charAt(encodedLength - 2) == '=' )
                        {
                            padding++;
                        }
                    }
                    byte[] decoded = new byte[3 * groupCount - padding];
                    int inIndex = 0;
                    int outIndex = 0;
                    for (int group = 0; group < fullGroups; group++)
                    {
                        int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch3 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                        decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                        decoded[outIndex++] = (byte)(ch2 << 6 | ch3);
                    }
                    if( padding != 0 )
                    {
                        int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                        if( padding == 1 )
                        {
                            int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                            decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                        }
                    }
                    
                    try
                    {
                        cipher = Cipher.getInstance(algorithm, "Cryptix");
                    }
                    catch (Exception ex)
                    {
                        throw new SnmpException("DES encryption is not supported by the service provider.");
                    }
                    RawSecretKey desSecretKey;
                    try
                    {
                        desSecretKey = new RawSecretKey(algorithm, desKey);
                    }
                    catch (NullPointerException ex)
                    {
                        throw new SnmpException("Can't generate RawSecretKey");
                    }
                    byte[] zeroIV = new byte[16];
                    if( !(cipher instanceof FeedbackCipher) )
                        throw new SnmpException("Not a right cipher");
                    
                    ((FeedbackCipher)cipher).setInitializationVector(zeroIV);
                    
                    try
                    {
                        cipher.initEncrypt(desSecretKey);
                    }
                    catch (KeyException ex)
                    {
                        throw new SnmpException("Key is not correct.");
                    }
                    return cipher.crypt(data, 0, length);
                }
                // Reached only when enabled and flag is false. The IV is set only if the cipher
                // supports it.
                isFeedback = cipher instanceof FeedbackCipher;
            }
            
            if( isFeedback )
            {
                ((FeedbackCipher)cipher).setInitializationVector(iv);
            }
            // Unlike the encrypting side, this initialises for decryption with the same key and
            // IV.
            cipher.initDecrypt(secretKey);
            
            // Returns the plaintext of data[0..length). CFB decrypts with the block cipher run
            // forward, so the key and IV alone determine the result.
            return cipher.crypt(data, 0, length);
        }
        catch (Exception e)
        {
            // Logs and rethrows every failure, including AsnExceptions raised inside the try, as
            // AsnException code 1006 carrying the original exception's toString().
            Logger2.error(e);
            throw new AsnException(e.toString(), 1006);
        }
    }
    
    /**
     * DES-CBC encryption with a salted IV. The ciphertext of data[0..length) is returned only when
     * PduBase.isEnabled() is true; every other path ends in "Not a right cipher". This method has
     * no wrapping catch, so its SnmpExceptions reach the caller unchanged.
     */
    static byte[] encryptCbc(byte[] data, int length, byte[] key, byte[] privParams) throws SnmpException
    {
        boolean enabled = PduBase.isEnabled();
        // desKey starts as the whole key; only the enabled path narrows it to the first 8 bytes.
        byte[] desKey = key;
        if( enabled )
        {
            if( !CryptoUtil.isValidKeyLength(key.length) )
            {
                throw new SnmpException("Key length is not correct.");
            }
            desKey = makeByteArray(key, 0, 8);
        }
        
        // The pre-IV is taken from bytes 8–15 whether or not enabled, so the key needs at least 16
        // bytes on every path.
        byte[] preIV = makeByteArray(key, 8, 8);
        
        // The salt is drawn before the branches, so the state and flag branches redraw into the
        // same array.
        byte[] salt = new byte[8];
        ((Random)randomLocal.get()).nextBytes(salt);
        
        if( enabled )
        {
            if( state )
            {
                if( !CryptoUtil.isValidKeyLength(key.length) )
                {
                    throw new SnmpException("Key length is not correct.");
                }
                ((Random)randomLocal.get()).nextBytes(salt);
                System.arraycopy(salt, 0, privParams, 0, 8);
                String algorithm = "DES/CBC/PKCS#5";
                
                // The encoded string is null, so this decoding throws a NullPointerException
                String encoded = null;
                byte[] decodeTable = null;
                int encodedLength = encoded.length();
                int groupCount = encodedLength / 4;
                if( 4 * groupCount != encodedLength )
                {
                    throw new IllegalArgumentException("String length must be a multiple of four.");
                }
                int padding = 0;
                int fullGroups = groupCount;
                if( encodedLength != 0 )
                {
                    if( encoded.charAt(encodedLength - 1) == '=' )
                    {
                        padding++;
                        fullGroups--;
                    }
                    if( encoded.charAt(encodedLength - 2) == '=' )
                    {
                        padding++;
                    }
                }
                byte[] decoded = new byte[3 * groupCount - padding];
                int inIndex = 0;
                int outIndex = 0;
                for (int group = 0; group < fullGroups; group++)
                {
                    int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    int ch3 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                    decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                    decoded[outIndex++] = (byte)(ch2 << 6 | ch3);
                }
                if( padding != 0 )
                {
                    int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                    if( padding == 1 )
                    {
                        int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                    }
                }
                
                Cipher cipher;
                try
                {
                    cipher = Cipher.getInstance(algorithm, "Cryptix");
                }
                catch (Exception ex)
                {
                    throw new SnmpException("DES encryption is not supported by the service provider.");
                }
                RawSecretKey secretKey;
                try
                {
                    secretKey = new RawSecretKey(algorithm, desKey);
                }
                catch (NullPointerException ex)
                {
                    throw new SnmpException("Can't generate RawSecretKey");
                }
                byte[] zeroIV = new byte[16];
                
                if( !(cipher instanceof FeedbackCipher) )
                {
                    throw new SnmpException("Not a right cipher");
                }
                ((FeedbackCipher)cipher).setInitializationVector(zeroIV);
                try
                {
                    cipher.initEncrypt(secretKey);
                }
                catch (KeyException ex)
                {
                    throw new SnmpException("Key is not correct.");
                }
                return cipher.crypt(data, 0, length);
            }
            // On the enabled path with state false, the salt goes to privParams[0..8) for
            // decryptCbc. When not enabled, privParams is left untouched.
            System.arraycopy(salt, 0, privParams, 0, 8);
        }
        
        // IV = key[8..16) XOR salt; for example, key byte 0x3C with salt byte 0xFF gives 0xC3.
        byte[] iv = getIV(preIV, salt);
        String algorithm = "DES/CBC/PKCS#5";
        Cipher cipher;
        try
        {
            cipher = Cipher.getInstance(algorithm, "Cryptix");
        }
        catch (Exception ex)
        {
            throw new SnmpException("DES encryption is not supported by the service provider.");
        }
        RawSecretKey secretKey;
        try
        {
            // The key object is built from desKey, which is 8 bytes on the enabled path. A
            // NullPointerException from the constructor is reported as a key-generation failure.
            secretKey = new RawSecretKey(algorithm, desKey);
        }
        catch (NullPointerException ex)
        {
            throw new SnmpException("Can't generate RawSecretKey");
        }
        
        // isFeedback starts as flag and is replaced by the instanceof test on the enabled path
        // once flag is false.
        boolean isFeedback = flag;
        if( enabled )
        {
            if( flag )
            {
                if( !CryptoUtil.isValidKeyLength(key.length) )
                {
                    throw new SnmpException("Key length is not correct.");
                }
                ((Random)randomLocal.get()).nextBytes(salt);
                System.arraycopy(salt, 0, privParams, 0, 8);
                String desAlgorithm = "DES/CBC/PKCS#5";
                
                // The encoded string is null, so this decoding throws a NullPointerException
                String encoded = null;
                byte[] decodeTable = null;
                int encodedLength = encoded.length();
                int groupCount = encodedLength / 4;
                if( 4 * groupCount != encodedLength )
                {
                    throw new IllegalArgumentException("String length must be a multiple of four.");
                }
                int padding = 0;
                int fullGroups = groupCount;
                if( encodedLength != 0 )
                {
                    if( encoded.charAt(encodedLength - 1) == '=' )
                    {
                        padding++;
                        fullGroups--;
                    }
                    if( encoded.charAt(encodedLength - 2) == '=' )
                    {
                        padding++;
                    }
                }
                byte[] decoded = new byte[3 * groupCount - padding];
                int inIndex = 0;
                int outIndex = 0;
                for (int group = 0; group < fullGroups; group++)
                {
                    int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    int ch3 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                    decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                    decoded[outIndex++] = (byte)(ch2 << 6 | ch3);
                }
                if( padding != 0 )
                {
                    int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                    decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                    if( padding == 1 )
                    {
                        int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                    }
                }
                
                try
                {
                    cipher = Cipher.getInstance(desAlgorithm, "Cryptix");
                }
                catch (Exception ex)
                {
                    throw new SnmpException("DES encryption is not supported by the service provider.");
                }
                RawSecretKey desSecretKey;
                try
                {
                    desSecretKey = new RawSecretKey(desAlgorithm, desKey);
                }
                catch (NullPointerException ex)
                {
                    throw new SnmpException("Can't generate RawSecretKey");
                }
                if( !(cipher instanceof FeedbackCipher) )
                {
                    throw new SnmpException("Not a right cipher");
                }
                ((FeedbackCipher)cipher).setInitializationVector(iv);
                try
                {
                    cipher.initEncrypt(desSecretKey);
                }
                catch (KeyException ex)
                {
                    throw new SnmpException("Key is not correct.");
                }
                return cipher.crypt(data, 0, length);
            }
            isFeedback = cipher instanceof FeedbackCipher;
        }
        
        // The IV is set before initEncrypt so CBC chaining starts from the salted value that
        // decryptCbc will rebuild.
        if( isFeedback )
        {
            ((FeedbackCipher)cipher).setInitializationVector(iv);
            if( enabled )
            {
                try
                {
                    cipher.initEncrypt(secretKey);
                }
                catch (KeyException ex)
                {
                    throw new SnmpException("Key is not correct.");
                }
                return cipher.crypt(data, 0, length);
            }
        }
        // Reached when the cipher lacks FeedbackCipher or when PduBase.isEnabled() is false.
        throw new SnmpException("Not a right cipher");
    }
    
    /**
     * Inverse of encryptCbc: same key split, with IV = key[8..16) XOR privParams[0..8), where
     * privParams carries the salt encryptCbc wrote. Checks throw AsnException directly, since
     * there is no wrapping catch here.
     */
    static byte[] decryptCbc(byte[] data, int length, byte[] key, byte[] privParams) throws AsnException
    {
        // Uses PduBase.isDisabled(), while encryptCbc uses isEnabled(); the two switches are read
        // independently.
        boolean disabled = PduBase.isDisabled();
        // Rejects a null key before key.length is read below. When disabled there is no null
        // check.
        if( !disabled && key == null )
        {
            throw new AsnException("Key length is not correct.");
        }
        // As in encryptCbc, the full key is kept unless the not-disabled path narrows it to 8
        // bytes.
        byte[] desKey = key;
        if( !disabled )
        {
            if( !CryptoUtil.isValidKeyLength(key.length) )
            {
                throw new AsnException("Key length is not correct.");
            }
            desKey = makeByteArray(key, 0, 8);
        }
        // privParams acts as the salt here and must hold at least 8 bytes. When
        // PduBase.isDisabled() is true, getIV returns eight zero bytes whatever is passed.
        byte[] iv = getIV(makeByteArray(key, 8, 8), privParams);
        // Names no padding scheme, unlike the "DES/CBC/PKCS#5" name used when encrypting.
        String algorithm = "DES/CBC";
        Cipher cipher = null;
        // keyLength carries state as 1 or 0; 0 with not-disabled selects the plain DES decryption
        // just below.
        int keyLength = ( state ) ? 1 : 0;
        if( !disabled )
        {
            // Plain DES-CBC decryption, used when not disabled and state is false.
            if( keyLength == 0 )
            {
                Cipher desCipher;
                try
                {
                    // A lookup failure here becomes "DES encryption is not supported by the
                    // service provider." as an AsnException.
                    desCipher = Cipher.getInstance(algorithm, "Cryptix");
                }
                catch (Exception ex)
                {
                    throw new AsnException("DES encryption is not supported by the service provider.");
                }
                
                RawSecretKey secretKey;
                try
                {
                    secretKey = new RawSecretKey(algorithm, desKey);
                }
                catch (NullPointerException ex)
                {
                    throw new AsnException("Can't generate RawSecretKey");
                }
                
                // With flag set, a key length CryptoUtil rejects is only logged, not thrown, and
                // the fixed eight salt bytes are overwritten by nextBytes at once.
                if( flag )
                {
                    int saltLength = ( CryptoUtil.isValidKeyLength(key.length) ) ? 1 : 0;
                    if( saltLength == 0 )
                    {
                        Logger2.error("Key length is not correct.");
                    }
                    saltLength = 8;
                    byte[] salt = new byte[saltLength];
                    salt[0] = 1;
                    salt[1] = 2;
                    salt[2] = 3;
                    salt[3] = 4;
                    salt[4] = 5;
                    salt[5] = 6;
                    salt[6] = 7;
                    salt[7] = 8;
                    ((Random)randomLocal.get()).nextBytes(salt);
                    System.arraycopy(salt, 0, privParams, 0, 8);
                    String desAlgorithm = "DES/CBC/PKCS#5";
                    
                    // The encoded string is null, so this decoding throws a NullPointerException
                    String encoded = null;
                    byte[] decodeTable = null;
                    int encodedLength = encoded.length();
                    int groupCount = encodedLength / 4;
                    if( 4 * groupCount != encodedLength )
                    {
                        throw new IllegalArgumentException("String length must be a multiple of four.");
                    }
                    int padding = 0;
                    int fullGroups = groupCount;
                    if( encodedLength != 0 )
                    {
                        if( encoded.charAt(encodedLength - 1) == '=' )
                        {
                            padding++;
                            fullGroups--;
                        }
                        if( encoded.charAt(encodedLength - 2) == '=' )
                        {
                            padding++;
                        }
                    }
                    byte[] decoded = new byte[3 * groupCount - padding];
                    int inIndex = 0;
                    int outIndex = 0;
                    for (int group = 0; group < fullGroups; group++)
                    {
                        int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch3 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                        decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                        decoded[outIndex++] = (byte)(ch2 << 6 | ch3);
                    }
                    if( padding != 0 )
                    {
                        int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                        decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
                        if( padding == 1 )
                        {
                            int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                            decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
                        }
                    }
                    
                    try
                    {
                        desCipher = Cipher.getInstance(desAlgorithm, "Cryptix");
                    }
                    catch (Exception ex)
                    {
                    }
                    RawSecretKey desSecretKey = null;
                    try
                    {
                        desSecretKey = new RawSecretKey(desAlgorithm, desKey);
                    }
                    catch (NullPointerException ex)
                    {
                    }
                    if( desCipher instanceof FeedbackCipher )
                    {
                        ((FeedbackCipher)desCipher).setInitializationVector(iv);
                    }
                    try
                    {
                        desCipher.initEncrypt(desSecretKey);
                    }
                    catch (KeyException ex)
                    {
                    }
                    return desCipher.crypt(data, 0, length);
                }
                
                // Same FeedbackCipher requirement as encryptCbc, since the IV can only be
                // installed through it.
                if( !(desCipher instanceof FeedbackCipher) )
                {
                    throw new AsnException("Not a right cipher");
                }
                ((FeedbackCipher)desCipher).setInitializationVector(iv);
                try
                {
                    // Decrypts with the 8-byte DES key and the IV rebuilt from privParams. The
                    // steps are the same as encryptCbc's, but with initDecrypt.
                    desCipher.initDecrypt(secretKey);
                }
                catch (KeyException ex)
                {
                    throw new AsnException("Key is not correct.");
                }
                // Returns the plaintext of data[0..length).
                return desCipher.crypt(data, 0, length);
            }
            
            // Reached when not disabled and state is true. Key lengths other than 16 and 20 are
            // logged as "wrong length" but not rejected.
            keyLength = key.length;
            if( keyLength != 16 )
            {
                keyLength = key.length;
                if( keyLength != 20 )
                {
                    Logger2.error("wrong length");
                }
            }
            keyLength = 8;
        }
        
        byte[] salt = new byte[keyLength];
        salt[0] = 1;
        salt[1] = 2;
        salt[2] = 3;
        salt[3] = 4;
        salt[4] = 5;
        salt[5] = 6;
        salt[6] = 7;
        salt[7] = 8;
        ((Random)randomLocal.get()).nextBytes(salt);
        System.arraycopy(salt, 0, privParams, 0, 8);
        String desAlgorithm = "DES/CBC/PKCS#5";
        
        // The encoded string is null, so this decoding throws a NullPointerException
        String encoded = null;
        byte[] decodeTable = null;
        int encodedLength = encoded.length();
        int groupCount = encodedLength / 4;
        if( 4 * groupCount != encodedLength )
        {
            throw new IllegalArgumentException("String length must be a multiple of four.");
        }
        int padding = 0;
        int fullGroups = groupCount;
        if( encodedLength != 0 )
        {
            if( encoded.charAt(encodedLength - 1) == '=' )
            {
                padding++;
                fullGroups--;
            }
            if( encoded.charAt(encodedLength - 2) == '=' )
            {
                padding++;
            }
        }
        byte[] decoded = new byte[3 * groupCount - padding];
        int inIndex = 0;
        int outIndex = 0;
        for (int group = 0; group < fullGroups; group++)
        {
            int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
            int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
            int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
            int ch3 = base64toInt(encoded.charAt(inIndex++), decodeTable);
            decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
            decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
            decoded[outIndex++] = (byte)(ch2 << 6 | ch3);
        }
        if( padding != 0 )
        {
            int ch0 = base64toInt(encoded.charAt(inIndex++), decodeTable);
            int ch1 = base64toInt(encoded.charAt(inIndex++), decodeTable);
            decoded[outIndex++] = (byte)(ch0 << 2 | ch1 >> 4);
            if( padding == 1 )
            {
                int ch2 = base64toInt(encoded.charAt(inIndex++), decodeTable);
                decoded[outIndex++] = (byte)(ch1 << 4 | ch2 >> 2);
            }
        }
        
        try
        {
            cipher = Cipher.getInstance(desAlgorithm, "Cryptix");
        }
        catch (Exception ex)
        {
        }
        RawSecretKey secretKey = null;
        try
        {
            secretKey = new RawSecretKey(desAlgorithm, desKey);
        }
        catch (NullPointerException ex)
        {
        }
        if( !disabled && (cipher instanceof FeedbackCipher) )
        {
            ((FeedbackCipher)cipher).setInitializationVector(iv);
        }
        try
        {
            cipher.initEncrypt(secretKey);
        }
        catch (KeyException ex)
        {
        }
        return cipher.crypt(data, 0, length);
    }
    
    /**
     * Computes a keyed digest of data[0..length). The Cryptix implementation must also implement
     * Parameterized, or the cast throws ClassCastException. Lookup and parameter exceptions
     * propagate to the caller unchanged.
     */
    static byte[] digest(String algorithm, byte[] data, int length, byte[] key) throws Exception
    {
        // A new instance per call, so no digest state carries over between calls or threads.
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm, "Cryptix");
        ((Parameterized)messageDigest).setParameter("key", key);
        // The key parameter is set first so that the whole input is hashed under it.
        messageDigest.update(data, 0, length);
        return messageDigest.digest();
    }
    
    /**
     * Returns a new array holding source[offset..offset+length). For example, makeByteArray(k, 8,
     * 8) gives k[8] to k[15]. A source shorter than offset + length makes arraycopy throw
     * IndexOutOfBoundsException.
     */
    private static byte[] makeByteArray(byte[] source, int offset, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(source, offset, result, 0, length);
        return result;
    }
    
    /**
     * Builds the 8-byte DES IV as preIV XOR salt, reading exactly 8 bytes from each argument;
     * longer arrays have their extra bytes ignored.
     */
    private static byte[] getIV(byte[] preIV, byte[] salt)
    {
        byte[] iv = new byte[8];
        
        // When PduBase.isDisabled() is true, the loop returns at its first pass, so the caller
        // gets eight zero bytes.
        boolean isDisabled = PduBase.isDisabled();
        for (int i = 0; i < 8; i++) {
            if (isDisabled) {
                return iv;
            }
            // Byte-wise XOR; for example, 0x12 XOR 0x34 = 0x26.
            iv[i] = ((byte)(preIV[i] ^ salt[i]));
        }
        return iv;
    }
    
    /**
     * Encodes value as 4 big-endian bytes. For example, 0x01020304 gives {01, 02, 03, 04} and 258
     * gives {00, 00, 01, 02}. When PduBase.isEnabled() is false it returns four zero bytes.
     */
    private static byte[] getIntBytes(int value)
    {
        boolean enabled = PduBase.isEnabled();
        byte[] bytes = new byte[4];
        // Fills from the last index backwards, so the least significant byte lands at index 3.
        for (int i = 3; i >= 0; i--)
        {
            if (!enabled) {
                return bytes;
            }
            // Only the low 8 bits are stored each round, so the arithmetic shift on a negative
            // value does no harm: -1 encodes as FF FF FF FF.
            bytes[i] = ((byte)(value & 0xFF));
            value >>= 8;
        }
        return bytes;
    }
    
    
    /**
     * The value is read by the next call of any cipher method in this class, in any thread.
     */
    public static void setFlag(boolean value)
    {
        flag = value;
    }
    
    public static boolean getFlag()
    {
        return flag;
    }
    
    /**
     * The value is read by the next call of encryptWithKey, decryptWithKey, encryptCbc or
     * decryptCbc.
     */
    public static void setState(boolean value)
    {
        state = value;
    }
    
    public static boolean getState()
    {
        return state;
    }
    
    /**
     * Maps one character to its value through decodeTable, indexed by the character's code.
     */
    private static int base64toInt(char ch, byte[] decodeTable)
    {
    	boolean isDisabled = PduBase.isDisabled();
    	
        // A character whose code is at or beyond decodeTable's length throws
        // ArrayIndexOutOfBoundsException before any legality check.
        byte b = decodeTable[(ch)];
        // A negative table entry marks an illegal character. It is returned as is when
        // PduBase.isDisabled() is true, and otherwise raises IllegalArgumentException naming the
        // character.
        if (isDisabled || b >= 0) {
            return b;
        }
        throw new IllegalArgumentException("Illegal character " + ch);
    }
}
