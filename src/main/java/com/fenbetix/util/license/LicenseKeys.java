/*
 * Stores, loads and creates the DSA keys used for licenses. Keys live on disk as base64 text
 * through saveBinFile and loadBinFile. loadKey turns the decoded bytes back into keys through the
 * SUN provider, as X.509 for public keys and PKCS#8 for private ones. DELIMITER is the byte form
 * of the section marker written between the parts of a license file.
 */
package com.fenbetix.util.license;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class LicenseKeys
{
    public static final String ISO = "ISO-8859-1";
    public static final String DELIMITER_STR = "<!--NEXT-->";
    public static byte DELIMITER[];
    public static int mode;

    static 
    {
        try
        {
            // Includes the trailing newline so the marker sits on its own line; verify matches
            // lines by prefix against the marker without it.
            DELIMITER = "<!--NEXT-->\n".getBytes("ISO-8859-1");
        }
        catch(Exception exception)
        {
            DELIMITER = null;
        }
    }

    /**
     * Every failure, including a missing file, gives null, so callers must check before using the
     * key.
     */
    public static Key loadKey(String name, boolean isPublic)
    {
        try
        {
            byte keyBytes[] = loadBinFile(name);
            return loadKey(keyBytes, isPublic);
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    public static Key loadKey(byte encodedKey[], boolean isPublic)
    {
        try
        {
            EncodedKeySpec keySpec;
            // The flag must match the encoding: a public key's getEncoded gives X.509 bytes and a
            // private key's gives PKCS#8, which is what saveKey stores.
            if(isPublic)
                keySpec = new X509EncodedKeySpec(encodedKey);
            else
                keySpec = new PKCS8EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("DSA", "SUN");
            return isPublic ? keyFactory.generatePublic(keySpec) : keyFactory.generatePrivate(keySpec);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    public static KeyPair generateKeys()
    {
        try
        {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA", "SUN");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "SUN");
            // 1024-bit DSA seeded by a SUN SHA1PRNG; null is returned when the algorithm or
            // provider is unavailable.
            kpg.initialize(1024, random);
            return kpg.generateKeyPair();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    public static byte[] base64Encode(byte value[])
    {
        try
        {
            return (new Base64Encoder(value)).processString().getBytes("ISO-8859-1");
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    public static byte[] base64Decode(byte value[])
    {
        try
        {
            return (new Base64Decoder(value)).processString().getBytes("ISO-8859-1");
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    public static void saveBinFile(String name, byte value[])
        throws IOException
    {
        FileOutputStream out = new FileOutputStream(name);
        // The file holds base64 text rather than raw bytes, so loadBinFile must decode it.
        value = base64Encode(value);
        out.write(value, 0, value.length);
        out.close();
    }

    public static byte[] loadBinFile(String name)
        throws IOException
    {
        FileInputStream in = new FileInputStream(name);
        // available() is taken as the whole file size and read in one call; the bytes are then
        // base64-decoded, reversing saveBinFile.
        byte value[] = new byte[in.available()];
        in.read(value);
        in.close();
        value = base64Decode(value);
        return value;
    }

    public static void saveKey(Key key, String name)
        throws IOException
    {
        saveBinFile(name, key.getEncoded());
    }
}
