/*
 * Turns a command-extension MIB subtree into dotted OID string constants, and converts between
 * table index strings and readable values. encodeDisplayStringIndex turns a string into a
 * length-prefixed list of its UTF-8 byte values. decodeDisplayStringIndex reverses that, and
 * returns its input unchanged when the input does not fit the format. suffix strips a root OID
 * from a full OID to leave the row index. The label helpers map an enumerated integer, bare or in
 * parentheses, to a name. The class keeps no state and cannot be instantiated.
 */
package com.fenbetix.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * NS-EXTEND-MIB 的 OID 常量与显示辅助方法。
 */
public final class NsExtendUtil
{
    /**
     * Every other OID here is built by appending sub-identifiers to this root, so changing it
     * moves all of them.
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

    /**
     * Column 20 follows column 7; sub-identifiers 8 to 19 have no constant here.
     */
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

    /**
     * Only column 2 of this entry has a constant.
     */
    public static final String OUTPUT2_LINE = OUTPUT2_ENTRY + ".2";

    private NsExtendUtil()
    {
    }

    /**
     * 编码为 n.b1.b2...（n 为字节数，其后为 UTF-8 字节十进制）
     */
    public static String encodeDisplayStringIndex(String value)
    {
        if (value == null)
        {
            value = "";
        }
        byte[] data;
        try
        {
            data = value.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Uses the platform default charset, and is reached only if UTF-8 is reported as
            // unsupported.
            data = value.getBytes();
        }
        // For "ab" the bytes are 97 and 98, so the result is "2.97.98"; a null or empty value
        // gives "0".
        StringBuffer buf = new StringBuffer();
        buf.append(data.length);
        for (int i = 0; i < data.length; i++)
        {
            // Masking with 0xff turns Java's signed bytes into 0 to 255, so byte 0xC3 prints as
            // 195 rather than -61.
            buf.append('.').append(data[i] & 0xff);
        }
        return buf.toString();
    }

    /**
     * 若输入带有长度前缀（首段为十进制字节个数），解码为 UTF-8 字符串；否则原样返回。
     */
    public static String decodeDisplayStringIndex(String expr)
    {
        if (expr == null || expr.length() == 0)
        {
            return "";
        }
        // For "2.97.98" the parts are {"2","97","98"}, len is 2 and the result is "ab".
        String[] parts = expr.split("\\.");
        int len;
        try
        {
            len = Integer.parseInt(parts[0]);
        }
        catch (NumberFormatException ex)
        {
            return expr;
        }
        // Parts beyond len are ignored; a negative length or too few parts means the text is not
        // an encoded index.
        if (len < 0 || parts.length < len + 1)
        {
            return expr;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
        try
        {
            for (int i = 1; i <= len; i++)
            {
                int b = Integer.parseInt(parts[i]);
                if (b < 0 || b > 255)
                {
                    return expr;
                }
                bos.write(b);
            }
            // The catch below also returns the input when a byte part is not a number.
            return new String(bos.toByteArray(), "UTF-8");
        }
        catch (Exception e)
        {
            return expr;
        }
    }

    /**
     * Returns the part of oid after rootOid and a dot, ignoring surrounding whitespace and leading
     * dots on both; oid ".1.2.3.4" with root "1.2" gives "3.4". Returns null when either argument
     * is null, when oid equals the root, or when oid lies outside the root.
     */
    public static String suffix(String oid, String rootOid)
    {
        if (oid == null || rootOid == null)
        {
            return null;
        }
        String normalizedOid = normalizeOid(oid);
        String normalizedRoot = normalizeOid(rootOid);
        String prefix = normalizedRoot + ".";
        if (!normalizedOid.startsWith(prefix))
        {
            return null;
        }
        return normalizedOid.substring(prefix.length());
    }

    public static String execTypeLabel(String value)
    {
        // Index 0 is an empty placeholder because label rejects code 0 and lower, so valid codes
        // start at 1.
        return label(value, new String[] {"", "exec", "shell"});
    }

    public static String runTypeLabel(String value)
    {
        return label(value, new String[] {"", "run-on-read", "run-on-set", "run-command"});
    }

    public static String storageLabel(String value)
    {
        return label(value, new String[] {"", "other", "volatile", "nonVolatile", "permanent", "readOnly"});
    }

    public static String statusLabel(String value)
    {
        return label(value, new String[] {"", "active", "notInService", "notReady", "createAndGo", "createAndWait", "destroy"});
    }

    /**
     * Accepts a bare code such as "2" or text with the code in its last parentheses, such as
     * "shell(2)". Both give names[2] plus " (2)", e.g. "shell (2)" for exec types. A value that is
     * not an integer, is 0 or below, or has no entry in names is returned unchanged.
     */
    private static String label(String value, String[] names)
    {
        if (value == null || value.length() == 0)
        {
            return "";
        }
        String inside = value;
        int start = value.lastIndexOf('(');
        int end = value.lastIndexOf(')');
        if (start >= 0 && end > start)
        {
            inside = value.substring(start + 1, end).trim();
        }
        int code;
        try
        {
            code = Integer.parseInt(inside.trim());
        }
        catch (NumberFormatException ex)
        {
            return value;
        }
        if (code <= 0)
        {
            return value;
        }
        if (code >= names.length)
        {
            return value;
        }
        return names[code] + " (" + code + ")";
    }

    /**
     * Removes every leading dot so ".1.3" and "1.3" compare equal in suffix.
     */
    private static String normalizeOid(String oid)
    {
        String out = oid.trim();
        while (out.startsWith("."))
        {
            out = out.substring(1);
        }
        return out;
    }
}
