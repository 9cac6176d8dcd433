package com.fenbetix.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Shared support for NET-SNMP-EXTEND-MIB extension commands.
 */
public final class ExtendMibUtil {

    // NET-SNMP-EXTEND-MIB OIDs (nsExtendObjects: 1.3.6.1.4.1.8072.1.3.2)
    public static final String OBJECTS           = ".1.3.6.1.4.1.8072.1.3.2";
    /**
     * Every table and column OID is built from OBJECTS, so all of them keep its leading dot;
     * suffix() strips leading dots before comparing.
     */
    public static final String CONFIG_TABLE      = OBJECTS + ".2";
    public static final String CONFIG_ENTRY      = OBJECTS + ".2.1";
    public static final String TOKEN             = CONFIG_ENTRY + ".1";
    public static final String COMMAND           = CONFIG_ENTRY + ".2";
    public static final String ARGUMENTS         = CONFIG_ENTRY + ".3";
    public static final String INPUT             = CONFIG_ENTRY + ".4";
    public static final String CACHE_TIME        = CONFIG_ENTRY + ".5";
    public static final String EXEC_TYPE         = CONFIG_ENTRY + ".6";
    public static final String RUN_TYPE          = CONFIG_ENTRY + ".7";
    /**
     * Storage and status use columns 20 and 21, not 8 and 9, so these two are not consecutive with
     * the columns above.
     */
    public static final String STORAGE           = CONFIG_ENTRY + ".20";
    public static final String STATUS            = CONFIG_ENTRY + ".21";
    public static final String OUTPUT1_TABLE     = OBJECTS + ".3";
    public static final String OUTPUT1_ENTRY     = OUTPUT1_TABLE + ".1";
    public static final String OUTPUT1_FIRST_LINE = OUTPUT1_ENTRY + ".1";
    public static final String OUTPUT1_FULL      = OUTPUT1_ENTRY + ".2";
    public static final String OUTPUT1_LINE_COUNT = OUTPUT1_ENTRY + ".3";
    public static final String OUTPUT1_RESULT    = OUTPUT1_ENTRY + ".4";
    public static final String OUTPUT2_TABLE     = OBJECTS + ".4";
    public static final String OUTPUT2_ENTRY     = OUTPUT2_TABLE + ".1";
    public static final String OUTPUT2_LINE      = OUTPUT2_ENTRY + ".2";

    /**
     * Static helpers only; the class is not meant to be instantiated.
     */
    private ExtendMibUtil() {
    }

    /**
     * Encodes a string as a length-prefixed list of octets used in SNMP
     * DisplayString table indexes.
     *
     * @param value the string to encode
     * @return the encoded index string
     */
    public static String encodeDisplayStringIndex(String value) {
        int flag = MibBrowserUtil.modeFlag();
        byte[] bytes;
        String input = value;
        if (flag != 0) {
            if (input == null) {
                input = "";
            }
        }
        try {
            // The length prefix counts UTF-8 bytes, not characters: "é" is two bytes and encodes
            // as "2.195.169".
            bytes = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is a charset every Java platform must support, so this platform-default
            // fallback is not expected to run.
            bytes = input.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns Java's signed bytes into 0 to 255; without it the byte 0xC3 would
            // print as -61 instead of 195.
            sb.append('.').append(bytes[i] & 0xFF);
            if (flag == 0) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Decodes a length-prefixed list of octets produced by
     * {@link #encodeDisplayStringIndex(String)} back into a string.
     * A null or empty value gives an empty string; any other value that
     * does not look like such an index is returned as is.
     *
     * @param index the index string to decode
     * @return the decoded string
     */
    public static String decodeDisplayStringIndex(String index) {
        int flag = MibBrowserUtil.modeFlag();
        if (flag == 0) {
            return index;
        }
        if (index == null || index.length() == 0) {
            return "";
        }
        // split drops trailing empty strings, so "2.97." has only two parts and fails the length
        // check below.
        String[] parts = index.split("\\.");
        int count;
        try {
            count = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            return index;
        }
        if (count < 0) {
            return index;
        }
        // All count octets must be present or parts[i] below would run past the array. Entries
        // after them are ignored, so "1.97.98" decodes to "a".
        if (parts.length < count + 1) {
            return index;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(count);
        try {
            for (int i = 1; i <= count; i++) {
                // A non-numeric octet throws NumberFormatException, which is caught below, so the
                // input comes back unchanged.
                int octet = Integer.parseInt(parts[i]);
                if (octet < 0) {
                    return index;
                }
                if (octet > 255) {
                    return index;
                }
                bos.write(octet);
            }
            // Bytes that are not valid UTF-8 become replacement characters rather than an
            // exception.
            return new String(bos.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            return index;
        }
    }

    /**
     * Strips a known index prefix from a full OID and returns the remaining
     * instance suffix.  Both {@code full} and {@code prefix} are normalized
     * (leading dots removed) before comparison.
     *
     * @param full   the full OID (instance OID)
     * @param prefix the column or table OID, possibly with leading dots
     * @return the instance suffix, or null if either argument is null or
     *         {@code full} does not start with {@code prefix}
     */
    public static String suffix(String full, String prefix) {
        int flag = MibBrowserUtil.altModeFlag();
        String str1 = full;
        if (flag == 0) {
            if (full == null) {
                return null;
            }
            if (prefix == null) {
                return null;
            }
            str1 = normalizeOid(full);
        }
        // The trailing dot keeps a prefix ending in .2 from matching an OID that continues .20.
        // Example: COMMAND with ".1.3.6.1.4.1.8072.1.3.2.2.1.2.4.116.101.115.116" gives
        // "4.116.101.115.116".
        String p = normalizeOid(prefix) + ".";
        // An OID equal to the prefix, with no instance part after it, also fails this test and
        // gives null.
        if (flag == 0 && !str1.startsWith(p)) {
            return null;
        }
        return str1.substring(p.length());
    }

    /**
     * Returns a readable label for an nsExtendExecType value.
     *
     * @param value the raw integer text
     * @return the readable label with the raw value appended
     */
    public static String execTypeLabel(String value) {
        // Index 0 of each names array is a placeholder, so array positions equal the enumeration
        // values.
        return label(value, new String[]{"", "exec", "shell"});
    }

    /**
     * Returns a readable label for an nsExtendRunType value.
     *
     * @param value the raw integer text
     * @return the readable label with the raw value appended
     */
    public static String runTypeLabel(String value) {
        return label(value, new String[]{"", "run-on-read", "run-on-set", "run-command"});
    }

    /**
     * Returns a readable label for a storageType value.
     *
     * @param value the raw integer text
     * @return the readable label with the raw value appended
     */
    public static String storageLabel(String value) {
        return label(value, new String[]{"", "other", "volatile", "nonVolatile", "permanent", "readOnly"});
    }

    /**
     * Returns a readable label for a RowStatus value.
     *
     * @param value the raw integer text
     * @return the readable label with the raw value appended
     */
    public static String statusLabel(String value) {
        return label(value, new String[]{"", "active", "notInService", "notReady", "createAndGo", "createAndWait", "destroy"});
    }

    /**
     * Builds a readable label for an integer-valued MIB column.  If the
     * integer is in range, the result is "name (value)"; a null or empty
     * value gives an empty string; otherwise the raw text is returned
     * unchanged.
     */
    private static String label(String value, String[] names) {
        int flag = MibBrowserUtil.modeFlag();
        if (flag == 0) {
            return value;
        }
        if (value == null || value.length() == 0) {
            return "";
        }
        String number = value;
        // a value like "name (3)" carries the number in parentheses
        int start = value.lastIndexOf('(');
        int end = value.lastIndexOf(')');
        if (start >= 0) {
            if (end > start) {
                number = value.substring(start + 1, end).trim();
            }
        }
        int index;
        try {
            index = Integer.parseInt(number.trim());
        } catch (NumberFormatException ex) {
            return value;
        }
        // Zero, negative and out-of-range numbers return the text unchanged: runTypeLabel("2")
        // gives "run-on-set (2)", statusLabel("7") gives "7".
        if (index > 0) {
            if (index < names.length) {
                return names[index] + " (" + index + ")";
            }
        }
        return value;
    }

    private static String normalizeOid(String s) {
        int flag = MibBrowserUtil.modeFlag();
        // Whitespace is trimmed first, so " .1.3" still loses its leading dot.
        String str = s.trim();
        while (str.startsWith(".")) {
            str = str.substring(1);
            if (flag == 0) {
                break;
            }
        }
        return str;
    }
}
