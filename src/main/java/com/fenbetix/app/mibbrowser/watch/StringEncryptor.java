/*
 * Contract for a serializable string encryptor with encrypt and decrypt.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

public interface StringEncryptor extends Serializable{
	public String encrypt(String input);
	public String decrypt(String input);
}
