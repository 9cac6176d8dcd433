package com.fenbetix.util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class holds information about a Syntax of MIB object.
 */
public class SyntaxDescriptor implements Serializable {
    /** mibsyntax parts */
    String type, syntaxString, size;

    /** mibsyntax list (for enumerations) */
    Hashtable syntaxMap;

    /**
     * A null syntax string leaves both size and the enumeration map null.
     */
    SyntaxDescriptor(String type, String syntaxString) {
        this.syntaxString = syntaxString;
        this.type = type;
        if (syntaxString == null) {
            return;
        }
        parseSyntax(syntaxString);
    }

    public SyntaxDescriptor() {}

    /**
     * Returns string describing type of syntax.
     * @return string describing type of syntax
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the syntax string.
     * @return Syntax String
     */
    public String getSyntaxString() {
        return syntaxString;
    }

    public void setSyntaxString(String syntaxString) {
        this.syntaxString = syntaxString;
    }

    /**
     * Returns a string representing size limitations if a range was specified in
     * syntax. For example, SIZE (1..128)
     * @return  string representing size limitations
     */
    public String getSize() {
        return size;
    }

    /**
     * Returns syntax type followed by the syntax string, or an empty string if
     * no type is set.
     * @return string describing syntax type and syntax string
     */
    public String toString() {
        if (type == null) {
            return "";
        }
        String str = type;

        if (syntaxString != null) {
            str += " "+syntaxString;
        }
        return str;
    }

    /**
     * Returns the enumeration label mapped to the given value, or null if the
     * syntax has no enumeration list.
     * @param str a value of the enumerated list
     * @return String describing syntax element
     */
    public String get(String str) {
        return syntaxMap == null ? null : (String) syntaxMap.get(str);
    }

    /**
     * Returns a map of enumeration values to their labels
     * @return syntax objects map
     */
    public Hashtable getSyntaxMap() {
        return syntaxMap;
    }

    /**
     * Parses the syntax type specified after the keyword SYNTAX
     * @param str Syntax as specified next to the keyword SYNTAX in the MIB file.
     */
    private void parseSyntax(String str) {
        if (str == null) {
            return;
        }

        // Comments are removed first, so a parenthesis or brace inside a comment is never parsed.
        str = stripComments(str);
        int idx = str.indexOf("{"), idxd;
        if (idx >= 0) { // Syntax defines enumeration list
            idxd = str.indexOf("}", idx);
            if (idxd <= 0) {
                return;
            }

            // Only the first brace pair is read. Each "name(value)" token maps value to name, so
            // "up(1)" puts "1" -> "up". Tokens without parentheses are skipped.
            String[] tokens = StringSplitter.parse(str.substring(idx + 1, idxd), ',',
                                                   true);

            for (int i = 0; i < tokens.length; i++) {
                idx = tokens[i].indexOf('(');
                if (idx < 0) {
                    continue;
                }
                idxd = tokens[i].indexOf(')', idx);
                if (idxd <= 0) {
                    continue;
                }

                String ind = tokens[i].substring(idx + 1, idxd);
                String enumName = tokens[i].substring(0, idx);

                // The map is created on first use, so it stays null when no token has parentheses.
                if (syntaxMap == null) {
                    syntaxMap = new Hashtable();
                }
                syntaxMap.put(ind, enumName);
            }

            return;
        }

        // Otherwise size is the text inside the first parentheses: "INTEGER (0..100)" gives
        // "0..100", and "OCTET STRING (SIZE (0..255))" gives "SIZE (0..255)". With no parentheses,
        // size stays null.
        idx = str.indexOf("(");
        if (idx < 0) {
            return;
        }
        idxd = str.indexOf(")", idx);
        if (idxd <= 0) {
            return;
        }
        if (str.indexOf("SIZE", idx) >= 0) {
            idxd++; // a SIZE range is nested, so keep its closing parenthesis
        }
        size = str.substring(idx + 1, idxd);
    }

    /**
     * Removes text from each "--" up to the next newline, keeping the newline, and repeats until
     * no "--" remains.
     */
    private static String stripComments(String string) {
        do {
            int start = string.indexOf("--");
            if (start < 0) {
                return string;
            }
            int end = string.indexOf('\n', start);
            if (end < 0) {
                end = string.length();
            }
            string = string.substring(0, start) + string.substring(end, string.length());
        } while (true);
    }

}
