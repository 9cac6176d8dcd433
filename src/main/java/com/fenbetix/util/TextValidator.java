/*
 * Static checks on text input: a loose e-mail test, splitting of an address list, two emptiness
 * tests and an all-digits test.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.StringTokenizer;

public class TextValidator implements Serializable {

	public static boolean isEmail(String str) {
		if(str == null)
			return false;
		int len = str.trim().length();
		if (len == 0) 
			return false;
		int i = str.trim().indexOf("@");
		// Only the first '@' counts, and it must be neither first nor last in the trimmed string:
		// "a@b" passes, while "@b" and "a@" fail.
		if ((i != -1) && (i != 0) && (i != str.trim().length() - 1))
			return true;
		return false;
	}

	public static String[] mergeEmailAddress(String listAddress) {
		StringTokenizer stringTok = new StringTokenizer(listAddress, ",;");
		int count = stringTok.countTokens();
		String[] emailAddressArray;
		
		// Input with no tokens, such as "" or ",;", returns null rather than an empty array.
		// Tokens are not trimmed, so "a@x; b@y" gives " b@y".
		if(count <= 0){
			emailAddressArray = null;
			return emailAddressArray;
		}
		
		int size = stringTok.countTokens();
		emailAddressArray = new String[size];
		int i = 0;
		while (stringTok.hasMoreTokens()) {
			emailAddressArray[(i++)] = stringTok.nextToken();
		}
		return emailAddressArray;
	}

	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}
		int len = str.length();
		return len == 0;
	}

	/**
	 * Tests if the specified string represents a non-negative integer.
	 * 
	 * @param str
	 *            a string that represents a potential integer.
	 * @return true if str represents an integer.
	 */
	public static boolean isDigit(String str) {
		if (StringUtil.isEmpty(str))
			return false;
		int size = str.length();
		for (int i = 0; i < size; i++) {
			// A sign or decimal point fails the check, so "-1" and "1.5" return false.
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	public static boolean isEmptyNoSpace(String str) {
		if (str == null) {
			return true;
		}
		// Unlike isEmpty, a whitespace-only string such as "  " counts as empty.
		int len = str.trim().length();
		return len == 0;
	}
}
