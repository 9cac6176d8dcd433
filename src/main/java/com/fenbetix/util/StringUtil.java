package com.fenbetix.util;

import java.io.UnsupportedEncodingException;

/**
 * Static string helpers used by the SNMP stack, the TL1 messages, the code generator and the
 * browser screens: the first commit's com.bratavik.common.util.StringUtil, with the byte
 * conversions the SNMP stack adds. Bytes and strings are converted with ISO-8859-1, so every byte
 * maps to one char and back (engine IDs, community strings and octet strings keep their binary
 * values).
 */
public class StringUtil extends com.bratavik.common.util.StringUtil {

    public static final String ISO_8859_1 = "ISO-8859-1";

    /**
     * True if text contains part, ignoring case (a MIB type name such as "DateAndTime").
     */
    public static boolean containsIgnoreCase(String text, String part) {
        if (text == null || part == null) {
            return false;
        }
        return text.toLowerCase().contains(part.toLowerCase());
    }

    /**
     * A hash of the text that is the same for texts that are equalsIgnoreCase, for classes whose
     * equals compares their toString() that way.
     */
    public static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
            i += Character.charCount(c);
        }
        return h;
    }

    /**
     * The bytes as a string, one char each (ISO-8859-1); the reverse of toBytes.
     */
    public static String byteToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return byteToString(bytes, 0, bytes.length);
    }

    private static String byteToString(byte[] bytes, int offset, int length) {
        try {
            return new String(bytes, offset, length, ISO_8859_1);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, offset, length);
        }
    }

    /**
     * A new string from decoded octets (user names, privacy parameters); null gives "".
     */
    public static String newString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return byteToString(bytes);
    }

    /**
     * The string held in a fixed-size, zero-padded buffer (a decrypted password): the bytes up to
     * the trailing zeros.
     */
    public static String removeTrailingNull(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return byteToString(bytes, 0, end);
    }

    /**
     * The bytes of a received buffer as a string, with every zero byte left out.
     */
    public static String removeNull(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] out = new byte[bytes.length];
        int n = 0;
        for (byte b : bytes) {
            if (b != 0) {
                out[n++] = b;
            }
        }
        return byteToString(out, 0, n);
    }

    /**
     * The string without control characters other than tab, CR and LF (for XML CDATA).
     */
    public static String removeNonPrintable(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= 0x20 && c != 0x7f || c == '\t' || c == '\r' || c == '\n') {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
