package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.snmp.UsmUser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class KeyChangeEncoder
{
	
	// Returns the first keySize bytes of buf.
	private static byte[] truncate(byte[] buf, int keySize)
	{
		// keySize must not exceed buf.length, or arraycopy throws ArrayIndexOutOfBoundsException.
		byte newKey[] = new byte[keySize];
		System.arraycopy(buf, 0, newKey, 0, keySize);
		return newKey;
	}
	
    /**
	 * Builds the key change value that replaces the key derived from
	 * <code>oldPassword</code> with the key derived from <code>newPassword</code>.
	 *
	 * @param auth_protocol authentication protocol
	 * @param oldPassword old password
	 * @param newPassword new password
	 * @param engineID the engineID of the target SNMP Agent
	 * @param priv upper limit of the key length used with SHA-1
	 * @return key change value (byte[])
	 */
    public static byte[] encodeKeyChange(String auth_protocol, String oldPassword, String newPassword, byte[] engineID, int priv) throws NoSuchAlgorithmException
    {
    	byte oldUserkeys[] = UsmUser.generateKey(auth_protocol, oldPassword, engineID);
		byte newUserkeys[] = UsmUser.generateKey(auth_protocol, newPassword, engineID);
    	int size = 0;
    	String dilute = null;
        // Protocol names are matched exactly; any other value ends in NoSuchAlgorithmException.
        if (auth_protocol.equals("HMAC-MD5"))
        {
            dilute = "MD5";
            size = 16;
        }
        else
        if (auth_protocol.equals("HMAC-SHA-1"))
        {
            dilute = "SHA-1";
           	// Below 20, both keys are cut to priv bytes; a negative priv makes truncate throw.
           	size = Math.min(20, priv);
            // use the smaller number.
            if (size < 20)
            {
            	oldUserkeys = truncate(oldUserkeys, size);
            	newUserkeys = truncate(newUserkeys, size);	
            }
        }
        else 
        {
            throw new NoSuchAlgorithmException("Unknown algorithm");
        }
        byte random[] = new byte[size];
        
        // A fresh random prefix is drawn on each call, so the same password pair gives a different
        // result.
        Random random2 = new SecureRandom();
        random2.nextBytes(random);
        MessageDigest md = MessageDigest.getInstance(dilute);
        md.update(oldUserkeys);
        md.update(random);
        byte delta[] = md.digest();
        byte out[] = new byte[random.length + newUserkeys.length];
        for (int i = 0; i < random.length; i++)
        	out[i] = random[i];
        for (int j = random.length; j < random.length + newUserkeys.length; j++)
        	out[j] = newUserkeys[j - random.length];
        // The XOR starts at oldUserkeys.length and reads delta from index 0; with SHA-1 and priv
        // 16, out is 32 bytes and bytes 16 to 31 take delta[0..15].
        for (int k = oldUserkeys.length; k < out.length; k++)
        {
            out[k] ^= delta[k - oldUserkeys.length];
        }
        return out;
    }
}
