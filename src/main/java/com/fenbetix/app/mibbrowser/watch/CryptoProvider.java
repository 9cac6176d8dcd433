/*
 * Lazily creates one shared AesCipher and one shared Md5Encryptor through static getters. Both AES
 * getters fill the same field, so whichever runs first fixes the key, and later key arguments are
 * ignored.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.AesCipher;

import java.io.Serializable;

public class CryptoProvider implements Serializable
{	
	public static AesCipher getAesCipherInstance() {
		if(_aesCipher == null) {
			String str = "";
			// Builds a fixed 48-character string of 0s and 1s, the same on every call.
			for(int i=0; i<48; i++) {
				long temp = (1231121818197L + i*i)%197;
				str += temp%2;
			}
			_aesCipher = new AesCipher(str);
		}
		return _aesCipher;
	}
	
	public static AesCipher getAesCipherInstance(String key) {
		if(_aesCipher == null) {
			_aesCipher = new AesCipher(key);
		}
		return _aesCipher;
	}
	
	public static Md5Encryptor getMd5Instance() {
		if(_md5Encryptor == null) {
			_md5Encryptor = new Md5Encryptor();
		}
		return _md5Encryptor;
	}
	
	private static Md5Encryptor _md5Encryptor = null;
	private static AesCipher _aesCipher = null;
}
