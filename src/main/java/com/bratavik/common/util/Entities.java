package com.bratavik.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Character entity tables for escaping text into HTML or XML and back. Unescaping also decodes
 * numeric references (&#65; and &#x41;); an unknown entity is left as it is.
 */
public class Entities {
    public static final Entities xmlEntities = new Entities(new String[][] {
        {"amp", "&"}, {"lt", "<"}, {"gt", ">"}, {"quot", "\""}, {"apos", "'"}});

    public static final Entities htmlEntities = new Entities(new String[][] {
        {"amp", "&"}, {"lt", "<"}, {"gt", ">"}, {"quot", "\""}, {"nbsp", "\u00a0"}});

    private final Map<Character, String> toName = new HashMap<Character, String>();
    private final Map<String, Character> toChar = new HashMap<String, Character>();

    private Entities(String[][] table) {
        for (int i = 0; i < table.length; i++) {
            char c = table[i][1].charAt(0);
            toName.put(Character.valueOf(c), table[i][0]);
            toChar.put(table[i][0], Character.valueOf(c));
        }
    }

    public String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String name = toName.get(Character.valueOf(c));
            if (name != null) {
                sb.append('&').append(name).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i + 1) : -1;
            if (semi > i + 1) {
                String ent = s.substring(i + 1, semi);
                Character decoded = decode(ent);
                if (decoded != null) {
                    sb.append(decoded.charValue());
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private Character decode(String ent) {
        if (ent.startsWith("#")) {
            try {
                int code = ent.length() > 1 && (ent.charAt(1) == 'x' || ent.charAt(1) == 'X')
                        ? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1));
                return code >= 0 && code <= 0xFFFF ? Character.valueOf((char) code) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return toChar.get(ent);
    }
}
