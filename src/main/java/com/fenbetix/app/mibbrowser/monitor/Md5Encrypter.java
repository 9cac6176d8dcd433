/*
 * Turns a string into the lowercase hex form of the MD5 digest of its UTF-8 bytes; decrypt gives
 * no way back.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.security.MessageDigest;

/**
 * Class Md5Encrypter provides a implementation of encoding password in MD5
 * format.
 */
public class Md5Encrypter implements com.fenbetix.app.mibbrowser.watch.StringEncryptor
{
	/**
	 * Implement method encrypt to convert original password string into encoded password.
	 *
	 * @param original original password
	 * @return encoded password
	 */
	@Override
	public String encrypt(String original)
	{
		try
		{
			String md5ValueString;
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			byte[] buffer = original.getBytes("UTF-8");
			byte[] digestedBytes;
			digestedBytes = md.digest(buffer);
			StringBuffer strBuff = new StringBuffer();
			// Each of the 16 digest bytes becomes two hex digits, giving 32 characters; masking
			// with 0xFF turns a negative byte such as -1 into 255, written "ff".
			for (int j = 0; j < digestedBytes.length; j++)
			{
				md5ValueString = Integer.toHexString(0xFF & digestedBytes[j]);
				// A byte below 16, such as 0x0A, yields the single digit "a" and is padded to "0a"
				// so every byte keeps two places.
				if (md5ValueString.length() == 1)
				{
					strBuff.append("0").append(Integer.toHexString(0xFF & digestedBytes[j]));
				}
				else
				{
					strBuff.append(Integer.toHexString(0xFF & digestedBytes[j]));
				}
			}
			return strBuff.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only when hashing throws, for example on a null argument; the stack trace is
		// printed and an empty string is returned.
		return "";
	}

	/**
	 * Implement it to do nothing.
	 *
	 * @param encoded encoded string
	 * @return null string
	 */
	@Override
	public String decrypt(String encoded)
	{
		return null;
	}
}
