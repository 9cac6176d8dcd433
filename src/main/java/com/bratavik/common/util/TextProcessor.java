package com.bratavik.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Keyed reversible encoding of text the program stores (passwords, communities and query
 * parameters in its tables and exported XML, SSH host data): the UTF-8 bytes are XORed with the
 * key's bytes and written as Base64 (the *Base64Format pair) or as hex digits (encode/decode).
 */
public class TextProcessor {
	private TextProcessor() {
	}

	public static String encodeToBase64Format(String text, String key) {
		if (text == null)
			return null;
		return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key));
	}

	public static String decodeFromBase64Format(String text, String key) {
		if (text == null)
			return null;
		return new String(xor(Base64.getDecoder().decode(text.trim()), key), StandardCharsets.UTF_8);
	}

	public static String encode(String text, String key) {
		if (text == null)
			return null;
		byte[] b = xor(text.getBytes(StandardCharsets.UTF_8), key);
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++)
			sb.append(Character.forDigit((b[i] >> 4) & 0xF, 16)).append(Character.forDigit(b[i] & 0xF, 16));
		return sb.toString();
	}

	public static String decode(String text, String key) {
		if (text == null)
			return null;
		byte[] b = new byte[text.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return new String(xor(b, key), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ k[i % k.length]);
		return out;
	}
}
