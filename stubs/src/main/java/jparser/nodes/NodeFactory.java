// Stand-in for jparser.nodes.NodeFactory of the JParser Java source parser (no Maven artifact):
// makes field and method nodes from source text.
package jparser.nodes;

import java.util.ArrayList;
import java.util.List;

/** Builds nodes from declarations written as Java source text. */
public class NodeFactory {

    private NodeFactory() {
    }

    /** A field from its declaration, with or without the closing ';' (e.g. "private int x = 1"). */
    public static FieldNode createField(String declaration) {
        String text = declaration.trim();
        if (!text.endsWith(";")) {
            text = text + ";";
        }
        return new FieldNode(fieldName(blank(text)), text);
    }

    /** A method from its full text, header and body. */
    public static MethodNode createMethod(String text) {
        return new MethodNode(methodSignature(blank(text)), text.trim());
    }

    /**
     * The text with comments, string literals and char literals replaced by spaces (same length),
     * so braces and semicolons in it can be found by position.
     */
    public static String blank(String s) {
        char[] c = s.toCharArray();
        int i = 0;
        while (i < c.length) {
            if (c[i] == '/' && i + 1 < c.length && c[i + 1] == '/') {
                while (i < c.length && c[i] != '\n') {
                    c[i++] = ' ';
                }
            } else if (c[i] == '/' && i + 1 < c.length && c[i + 1] == '*') {
                c[i++] = ' ';
                c[i++] = ' ';
                while (i < c.length && !(c[i] == '*' && i + 1 < c.length && c[i + 1] == '/')) {
                    if (c[i] != '\n') {
                        c[i] = ' ';
                    }
                    i++;
                }
                for (int k = 0; k < 2 && i < c.length; k++) {
                    c[i++] = ' ';
                }
            } else if (c[i] == '"' || c[i] == '\'') {
                char q = c[i];
                c[i++] = ' ';
                while (i < c.length && c[i] != q && c[i] != '\n') {
                    if (c[i] == '\\' && i + 1 < c.length) {
                        c[i++] = ' ';
                    }
                    c[i++] = ' ';
                }
                if (i < c.length) {
                    c[i++] = ' ';
                }
            } else {
                i++;
            }
        }
        return new String(c);
    }

    /** The declared name of a field: the identifier before the first '=' (or the ';'). */
    static String fieldName(String code) {
        int end = code.indexOf('=');
        if (end < 0) {
            end = code.indexOf(';');
        }
        if (end < 0) {
            end = code.length();
        }
        String head = code.substring(0, end).replace("[", " ").replace("]", " ").trim();
        String[] words = head.split("\\s+");
        return words[words.length - 1];
    }

    /** Name and parameter types of a method, e.g. "put(String,List<Object>)". */
    static String methodSignature(String code) {
        int open = code.indexOf('(');
        if (open < 0) {
            return code.trim();
        }
        String[] head = code.substring(0, open).trim().split("\\s+");
        String name = head[head.length - 1];
        int depth = 0;
        int close = open;
        for (int i = open; i < code.length(); i++) {
            char ch = code.charAt(i);
            if (ch == '(') {
                depth++;
            } else if (ch == ')' && --depth == 0) {
                close = i;
                break;
            }
        }
        List<String> types = new ArrayList<String>();
        StringBuilder param = new StringBuilder();
        int angle = 0;
        String params = code.substring(open + 1, close);
        for (int i = 0; i <= params.length(); i++) {
            char ch = i < params.length() ? params.charAt(i) : ',';
            if (ch == '<') {
                angle++;
            } else if (ch == '>') {
                angle--;
            }
            if (ch == ',' && angle == 0) {
                String p = param.toString().trim().replaceAll("@\\w+(\\.\\w+)*", " ").replaceAll("\\bfinal\\b", " ").trim();
                if (p.length() > 0) {
                    // "int a[]" declares the same type as "int[] a"
                    String dims = "";
                    while (p.endsWith("]")) {
                        p = p.substring(0, p.lastIndexOf('[')).trim();
                        dims += "[]";
                    }
                    int cut = p.length();
                    while (cut > 0 && Character.isJavaIdentifierPart(p.charAt(cut - 1))) {
                        cut--;
                    }
                    String type = p.substring(0, cut).replaceAll("\\s+", "");
                    types.add(type + dims);
                }
                param.setLength(0);
            } else {
                param.append(ch);
            }
        }
        StringBuilder sig = new StringBuilder(name).append('(');
        for (int i = 0; i < types.size(); i++) {
            if (i > 0) {
                sig.append(',');
            }
            sig.append(types.get(i));
        }
        return sig.append(')').toString();
    }
}
