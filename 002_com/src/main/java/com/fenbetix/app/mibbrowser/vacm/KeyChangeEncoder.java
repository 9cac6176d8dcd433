/*
 * Builds an SNMPv3 key change value from an old and a new password. Both passwords are localized
 * to the engine ID through UsmUser.generateKey and cut to the allowed key length. A fresh random
 * block is then hashed together with the old key. The digest masks the new key, and the random
 * block is placed in front so that anyone holding the old key can redo the same hash and unmask
 * the new one.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.snmp.UsmUser;
import com.fenbetix.util.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class KeyChangeEncoder
{
    /**
     * Keeps only the first length bytes; length must not exceed bytes.length, or arraycopy throws.
     */
    private static byte[] truncate(byte[] bytes, int length)
    {
        byte[] truncated = new byte[length];
        System.arraycopy(bytes, 0, truncated, 0, length);
        return truncated;
    }
    
    public static byte[] encodeKeyChange(String algorithm,
            String oldPassword,
            String newPassword,
            byte[] engineId,
            int keyLength)
            throws NoSuchAlgorithmException
    {
        int outputLength;
        String digestName;
        byte[] oldKeyHash = UsmUser.generateKey(algorithm, StringUtil.toBytes(oldPassword), engineId);
        byte[] newKeyHash = UsmUser.generateKey(algorithm, StringUtil.toBytes(newPassword), engineId);
        
        if(algorithm.equals("HMAC-MD5"))
        {
            // MD5 keys always stay at 16 bytes, whatever keyLength asks for.
            outputLength = 16;
            digestName = "MD5";
        }
        else if(algorithm.equals("HMAC-SHA-1"))
        {
            // For example, keyLength 16 gives 16, so both 20-byte SHA-1 keys are cut to their
            // first 16 bytes; a keyLength of 20 or more leaves them whole.
            outputLength = Math.min(20, keyLength);
            
            if(outputLength < 20)
            {
                oldKeyHash = truncate(oldKeyHash, outputLength);
                newKeyHash = truncate(newKeyHash, outputLength);
            }
            
            digestName = "SHA-1";
        }
        else if(algorithm.equals("SHA-256"))
        {
            outputLength = Math.min(32, keyLength);
            
            if(outputLength < 32)
            {
                oldKeyHash = truncate(oldKeyHash, outputLength);
                newKeyHash = truncate(newKeyHash, outputLength);
            }
            
            digestName = "SHA-256";
        }
        else if(algorithm.equals("SHA-224"))
        {
            outputLength = Math.min(28, keyLength);
            
            if(outputLength < 28)
            {
                oldKeyHash = truncate(oldKeyHash, outputLength);
                newKeyHash = truncate(newKeyHash, outputLength);
            }
            
            digestName = "SHA-224";
        }
        else if(algorithm.equals("SHA-384"))
        {
            outputLength = Math.min(48, keyLength);
            
            if(outputLength < 48)
            {
                oldKeyHash = truncate(oldKeyHash, outputLength);
                newKeyHash = truncate(newKeyHash, outputLength);
            }
            
            digestName = "SHA-384";
        }
        else if(algorithm.equals("SHA-512"))
        {
            outputLength = Math.min(64, keyLength);
            
            if(outputLength < 64)
            {
                oldKeyHash = truncate(oldKeyHash, outputLength);
                newKeyHash = truncate(newKeyHash, outputLength);
            }
            
            digestName = "SHA-512";
        }
        else
        {
            // Any other name, including another spelling of a supported digest, ends here before
            // any random data is drawn.
            throw new NoSuchAlgorithmException("Unknown algorithm");
        }
        
        // The random block is as long as the key and is drawn fresh on each call, so two calls
        // with the same passwords give different results.
        byte[] randomData = new byte[outputLength];
        new SecureRandom().nextBytes(randomData);
        MessageDigest outputWriter = MessageDigest.getInstance(digestName);
        outputWriter.update(oldKeyHash);
        outputWriter.update(randomData);
        byte[] baseKey = outputWriter.digest();
        
        // Result is the random part followed by the new key, the latter XORed with the digest
        byte[] result = new byte[randomData.length + newKeyHash.length];
        int index = 0;
        
        while(index < randomData.length)
        {
            result[index] = randomData[index];
            index++;
        }
        
        while(index < randomData.length + newKeyHash.length)
        {
            result[index] = newKeyHash[index - randomData.length];
            index++;
        }
        
        // Only the new-key half is masked, using the first key-length bytes of the digest. With
        // SHA-1 at 16 bytes, result bytes 16 to 31 are XORed with digest bytes 0 to 15.
        for(index = oldKeyHash.length; index < result.length; index++)
        {
            result[index] ^= baseKey[index - oldKeyHash.length];
        }
        
        return result;
    }
}
