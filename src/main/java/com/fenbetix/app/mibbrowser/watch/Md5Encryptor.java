/*
 * Implements StringEncryptor with an MD5 digest of the UTF-8 bytes, written as lowercase hex. Any
 * failure is printed and returns an empty string.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.security.MessageDigest;

public class Md5Encryptor implements StringEncryptor {
    public String encrypt(String s){
    	try {
		   	MessageDigest md5 = MessageDigest.getInstance("MD5");
		   	md5.reset();
		   	md5.update(s.getBytes("UTF-8"));
		   	byte[] bytes=md5.digest();
		   	StringBuffer sb= new StringBuffer();
		   	for(int i=0;i<bytes.length;i++)
		   	{
		   		// Masking with 0xFF maps a signed byte to 0-255, so -1 gives "ff". Values below 16
		   		// get a leading zero, so 0x0A gives "0a", which keeps the output at 32 characters.
		   		String tmp = Integer.toHexString(bytes[i]&0xFF);
		   		if(tmp.length() == 1) {
		   			sb.append("0").append(Integer.toHexString(bytes[i]&0xFF));
		   		} else {
		   			sb.append(Integer.toHexString(bytes[i]&0xFF));
		   		}
		   	}
		   	
		   	return sb.toString();
    	} catch(Exception e) {
    		e.printStackTrace();
    		return "";
    	}
	}

	@Override
	public String decrypt(String input) {
		return null;
	}
}
