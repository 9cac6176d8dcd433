/*
 * Holds OID strings for the net-snmp extension MIB's configuration and output tables. It converts
 * string row indexes between plain text and a dotted, length-prefixed byte form, and cuts a full
 * column OID down to that index suffix. It also turns numeric enum values into "label (n)" text.
 * Every member is static and keeps no state.
 */
package com.fenbetix.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Formatting helpers for net-snmp EXTEND-MIB rows.
 */
public final class ExtendMibUtil {
    /**
     * Each column OID below is built by appending to this base, so TOKEN is this value followed by
     * ".2.1.1".
     */
    public static final String OBJECTS = ".1.3.6.1.4.1.8072.1.3.2";
    public static final String CONFIG_TABLE = OBJECTS + ".2";
    public static final String CONFIG_ENTRY = CONFIG_TABLE + ".1";
    public static final String TOKEN = CONFIG_ENTRY + ".1";
    public static final String COMMAND = CONFIG_ENTRY + ".2";
    public static final String ARGUMENTS = CONFIG_ENTRY + ".3";
    public static final String INPUT = CONFIG_ENTRY + ".4";
    public static final String CACHE_TIME = CONFIG_ENTRY + ".5";
    public static final String EXEC_TYPE = CONFIG_ENTRY + ".6";
    public static final String RUN_TYPE = CONFIG_ENTRY + ".7";
    public static final String STORAGE = CONFIG_ENTRY + ".20";
    public static final String STATUS = CONFIG_ENTRY + ".21";

    public static final String OUTPUT1_TABLE = OBJECTS + ".3";
    public static final String OUTPUT1_ENTRY = OUTPUT1_TABLE + ".1";
    public static final String OUTPUT1_FIRST_LINE = OUTPUT1_ENTRY + ".1";
    public static final String OUTPUT1_FULL = OUTPUT1_ENTRY + ".2";
    public static final String OUTPUT1_LINE_COUNT = OUTPUT1_ENTRY + ".3";
    public static final String OUTPUT1_RESULT = OUTPUT1_ENTRY + ".4";

    public static final String OUTPUT2_TABLE = OBJECTS + ".4";
    public static final String OUTPUT2_ENTRY = OUTPUT2_TABLE + ".1";
    public static final String OUTPUT2_LINE = OUTPUT2_ENTRY + ".2";

    private ExtendMibUtil() {}

    /**
     * Writes the UTF-8 byte count followed by each byte as a dotted decimal. For example, "ab"
     * becomes "2.97.98", and null or the empty string becomes "0".
     */
    public static String encodeDisplayStringIndex(String value) {
        if (value == null) {
            value = "";
        }
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }

        StringBuffer buff = new StringBuffer();
        buff.append(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF prints bytes above 127 as values from 128 to 255 instead of
            // negative numbers.
            buff.append('.').append(bytes[i] & 0xFF);
        }
        return buff.toString();
    }

    /**
     * Reverses encodeDisplayStringIndex. Any suffix that cannot be read as a length followed by
     * that many byte values is returned unchanged instead of causing an exception.
     */
    public static String decodeDisplayStringIndex(String suffix) {
        if (suffix == null) {
            return "";
        }
        if (suffix.length() == 0) {
            return "";
        }

        String[] parts = suffix.split("\\.");
        int len;
        try {
            len = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            return suffix;
        }

        // Parts beyond the stated length are ignored, so "1.97.5" decodes to "a".
        if (len < 0 || parts.length < len + 1) {
            return suffix;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(len);
        try {
            for (int i = 1; i <= len; i++) {
                int b = Integer.parseInt(parts[i]);
                if (b < 0 || b > 255) {
                    return suffix;
                }
                out.write(b);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception ignored) {
            return suffix;
        }
    }

    /**
     * Strip a fully-qualified column OID down to the row index suffix.
     */
    public static String suffix(String fullOid, String baseOid) {
        if (fullOid == null || baseOid == null) {
            return null;
        }
        String oid = normalizeOid(fullOid);
        String base = normalizeOid(baseOid) + ".";
        if (!oid.startsWith(base)) {
            return null;
        }
        return oid.substring(base.length());
    }

    public static String execTypeLabel(String value) {
        // Slot 0 is a placeholder, because label rejects an index of 0 or less, so real labels
        // start at 1.
        return label(value, new String[] {"", "exec", "shell"});
    }

    public static String runTypeLabel(String value) {
        return label(value, new String[] {"", "run-on-read", "run-on-set", "run-command"});
    }

    public static String storageLabel(String value) {
        return label(value, new String[] {"", "other", "volatile", "nonVolatile", "permanent", "readOnly"});
    }

    public static String statusLabel(String value) {
        return label(value, new String[] {"", "active", "notInService", "notReady", "createAndGo", "createAndWait", "destroy"});
    }

    /**
     * Accepts a bare number or text with the number in its last parentheses. For example, "x(2)"
     * gives txt "2", and with the exec labels that produces "shell (2)". Values that are empty,
     * non-numeric or out of range come back as given.
     */
    private static String label(String value, String[] labels) {
        if (value == null || value.length() == 0) {
            return "";
        }

        String txt = value;
        int start = value.lastIndexOf('(');
        int end = value.lastIndexOf(')');
        if (start >= 0 && end > start) {
            txt = value.substring(start + 1, end).trim();
        }

        try {
            int index = Integer.parseInt(txt.trim());
            if (index <= 0 || index >= labels.length) {
                return value;
            }
            return labels[index] + " (" + index + ")";
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private static String normalizeOid(String oid) {
        String trimmed = oid.trim();
        // Every leading dot is removed, so "..1.3" becomes "1.3".
        while (trimmed.startsWith(".")) {
            trimmed = trimmed.substring(1);
        }
        return trimmed;
    }
}
