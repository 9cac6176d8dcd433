package com.fenbetix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a string at a delimiter character. Every delimiter counts, so "a,,b" gives "a", "" and
 * "b" unless empty tokens are skipped; trim trims each token. A null string gives null.
 * parse, split and a are the same operation under the names the callers use.
 */
public class Tokenizer {

    private Tokenizer() {
    }

    public static String[] split(String str, char delim, boolean trim, boolean skipEmpty) {
        if (str == null) {
            return null;
        }
        List tokens = new ArrayList();
        int prev = 0;
        while (true) {
            int cur = str.indexOf(delim, prev);
            String token = cur < 0 ? str.substring(prev) : str.substring(prev, cur);
            if (trim) {
                token = token.trim();
            }
            if (!(skipEmpty && token.length() == 0)) {
                tokens.add(token);
            }
            if (cur < 0) {
                break;
            }
            prev = cur + 1;
        }
        return (String[]) tokens.toArray(new String[tokens.size()]);
    }

    public static String[] split(String str, char delim, boolean trim) {
        return split(str, delim, trim, false);
    }

    public static String[] parse(String str, char delim, boolean trim, boolean skipEmpty) {
        return split(str, delim, trim, skipEmpty);
    }

    public static String[] parse(String str, char delim, boolean trim) {
        return split(str, delim, trim, false);
    }

    public static String[] parse(String str, char delim) {
        return split(str, delim, false, false);
    }

    public static String[] a(String str, char delim, boolean trim) {
        return split(str, delim, trim, false);
    }
}
