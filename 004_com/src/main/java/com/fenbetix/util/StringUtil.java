package com.fenbetix.util;

import java.io.UnsupportedEncodingException;

/**
 * Static string helpers used by the SNMP stack, the TL1 messages, the code generator and the
 * browser screens. Bytes and strings are converted with ISO-8859-1, so every byte maps to one
 * char and back (engine IDs, community strings and octet strings keep their binary values).
 */
public class StringUtil {

    public static final String ISO_8859_1 = "ISO-8859-1";

    private static final byte[] EMPTY_BYTES = new byte[0];

    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * True if the string is null or holds only white space.
     */
    public static boolean isEmptyNoSpace(String str) {
        return (str == null || str.trim().length() == 0);
    }

    /**
     * True if text contains part, ignoring case (a MIB type name such as "DateAndTime").
     */
    public static boolean containsIgnoreCase(String text, String part) {
        if (text == null || part == null) {
            return false;
        }
        return text.toLowerCase().contains(part.toLowerCase());
    }

    public static final boolean equals(String str1, String str2) {
        if (str1 == str2) {
            return true;
        }
        return str1 != null && str1.equals(str2);
    }

    public static final boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 == str2) {
            return true;
        }
        return str1 != null && str1.equalsIgnoreCase(str2);
    }

    public static final boolean equals(String[] str1, String[] str2) {
        if (str1 == str2) {
            return true;
        }
        if (str1 == null || str2 == null || str1.length != str2.length) {
            return false;
        }
        for (int i = 0; i < str1.length; i++) {
            if (!equals(str1[i], str2[i])) {
                return false;
            }
        }
        return true;
    }

    public static final boolean equalsIgnoreCase(String[] str1, String[] str2) {
        if (str1 == str2) {
            return true;
        }
        if (str1 == null || str2 == null || str1.length != str2.length) {
            return false;
        }
        for (int i = 0; i < str1.length; i++) {
            if (!equalsIgnoreCase(str1[i], str2[i])) {
                return false;
            }
        }
        return true;
    }

    public static final boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    public static final boolean isSpace(byte c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    /**
     * True if the string is not empty and holds only the digits 0-9.
     */
    public static boolean isDigit(String src) {
        if (isEmpty(src)) {
            return false;
        }
        int len = src.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(src.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if the string is not blank and holds only digits and dots.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (!Character.isDigit(c) && c != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes all occurrences of a char from a string.
     */
    public static String remove(String str, char charToRemove) {
        if (str == null || str.length() == 0 || str.indexOf(charToRemove) < 0) {
            return str;
        }
        StringBuilder buffer = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != charToRemove) {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Removes all occurrences of a substring from a string.
     */
    public static String remove(String str, String stringToRemove) {
        return replaceString(str, stringToRemove, "");
    }

    /**
     * Replaces every occurrence of oldSubString in aBaseString with newSubString.
     */
    public static String replaceString(String aBaseString, String oldSubString, String newSubString) {
        if (aBaseString == null) {
            return null;
        }
        if (oldSubString == null || oldSubString.length() == 0) {
            return aBaseString;
        }
        if (newSubString == null) {
            newSubString = "";
        }
        StringBuilder buffer = new StringBuilder(aBaseString.length());
        int previousIndex = 0;
        while (true) {
            int index = aBaseString.indexOf(oldSubString, previousIndex);
            if (index < 0) {
                buffer.append(aBaseString, previousIndex, aBaseString.length());
                break;
            }
            buffer.append(aBaseString, previousIndex, index);
            buffer.append(newSubString);
            previousIndex = index + oldSubString.length();
        }
        return buffer.toString();
    }

    /**
     * Matches a text (an IP address, an OID) against a pattern where '*' stands for any run of
     * characters and '?' for one character.
     */
    public static boolean wildcardMatch(String test, String pattern) {
        if (test == null || pattern == null) {
            return false;
        }
        int tIndex = 0;
        int pIndex = 0;
        int tChars = test.length();
        int pChars = pattern.length();
        while (pIndex < pChars) {
            char c = pattern.charAt(pIndex++);
            if (c == '?') {
                if (tIndex >= tChars) {
                    return false;
                }
                tIndex++;
            } else if (c == '*') {
                if (pIndex >= pChars) {
                    return true;
                }
                String rest = pattern.substring(pIndex);
                for (int i = tIndex; i <= tChars; i++) {
                    if (wildcardMatch(test.substring(i), rest)) {
                        return true;
                    }
                }
                return false;
            } else if (tIndex >= tChars || c != test.charAt(tIndex++)) {
                return false;
            }
        }
        return tIndex == tChars;
    }

    /**
     * Upper-cases the first character (used for generated class and method names).
     */
    public static String capitalizeFirstChar(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * Returns a new copy of the string, or null if it is null.
     */
    public static String cloneString(String str) {
        if (str == null) {
            return null;
        }
        return new String(str);
    }

    /**
     * Returns the string, or an empty string if it is null.
     */
    public static String convertNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The string's chars as bytes, one byte each (ISO-8859-1).
     */
    public static byte[] toBytes(String str) {
        if (str == null || str.length() == 0) {
            return EMPTY_BYTES;
        }
        try {
            return str.getBytes(ISO_8859_1);
        } catch (UnsupportedEncodingException e) {
            return str.getBytes();
        }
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

    /**
     * Reads a yes/no setting: null or empty is false, and so is anything starting with
     * N, n, F or f ("no", "false"); everything else is true.
     */
    public static boolean getBool(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        char ch = str.trim().length() == 0 ? 'f' : str.trim().charAt(0);
        return !(ch == 'N' || ch == 'n' || ch == 'f' || ch == 'F');
    }
}
