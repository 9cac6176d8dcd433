// Stand-in for jparser.sable.SableAdaptor of the JParser Java source parser (no Maven artifact):
// reads a Java source file into a tree of package, classes, fields and methods.
package jparser.sable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jparser.nodes.ClassNode;
import jparser.nodes.FieldNode;
import jparser.nodes.MethodNode;
import jparser.nodes.NodeFactory;
import jparser.nodes.PackageNode;
import jparser.nodes.StartNode;

/**
 * Parses a source file. Only the structure needed to merge members is read: the package, the
 * top-level classes, and their fields and methods (inner classes and initializer blocks are
 * skipped).
 */
public class SableAdaptor {

    private static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s+([\\w.]+)\\s*;");
    private static final Pattern TYPE = Pattern.compile("\\b(class|interface|enum)\\s+(\\w+)");

    private StartNode root;

    public SableAdaptor() {
    }

    /** Reads and parses the file; getRoot then returns its tree. */
    public void compile(String fileName) throws IOException {
        File file = new File(fileName);
        String source = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
        String code = NodeFactory.blank(source);
        String name = file.getName();
        if (name.endsWith(".java")) {
            name = name.substring(0, name.length() - 5);
        }
        Matcher pm = PACKAGE.matcher(code);
        String pkg = pm.find() ? pm.group(1) : "";

        List<ClassNode> classes = new ArrayList<ClassNode>();
        int pos = 0;
        while (pos < code.length()) {
            Matcher tm = TYPE.matcher(code);
            if (!tm.find(pos)) {
                break;
            }
            int bodyStart = code.indexOf('{', tm.end());
            if (bodyStart < 0) {
                break;
            }
            int bodyEnd = matching(code, bodyStart);
            if (bodyEnd < 0) {
                throw new IOException(fileName + ": class " + tm.group(2) + " is not closed");
            }
            classes.add(parseClass(tm.group(2), source, code, bodyStart, bodyEnd));
            pos = bodyEnd + 1;
        }
        root = new StartNode(source, name,
                new PackageNode[] {new PackageNode(pkg, classes.toArray(new ClassNode[classes.size()]))});
    }

    public StartNode getRoot() {
        return root;
    }

    private static ClassNode parseClass(String name, String source, String code, int bodyStart, int bodyEnd) {
        List<FieldNode> fields = new ArrayList<FieldNode>();
        List<MethodNode> methods = new ArrayList<MethodNode>();
        int start = bodyStart + 1;
        int i = start;
        while (i < bodyEnd) {
            char ch = code.charAt(i);
            if (ch == ';') {
                addMember(source, code, start, i, fields, methods);
                start = ++i;
            } else if (ch == '{') {
                String head = code.substring(start, i);
                int close = matching(code, i);
                if (close < 0 || close > bodyEnd) {
                    break;
                }
                int eq = head.indexOf('=');
                int paren = head.indexOf('(');
                if (eq >= 0 && (paren < 0 || eq < paren)) {
                    // an initializer such as "int[] a = {1, 2};" ends at its ';'
                    i = close + 1;
                    continue;
                }
                addMember(source, code, start, close, fields, methods);
                start = i = close + 1;
            } else {
                i++;
            }
        }
        return new ClassNode(name, bodyEnd, fields.toArray(new FieldNode[fields.size()]),
                methods.toArray(new MethodNode[methods.size()]));
    }

    private static void addMember(String source, String code, int start, int end, List<FieldNode> fields,
            List<MethodNode> methods) {
        String head = code.substring(start, end + 1);
        String trimmed = head.trim();
        if (trimmed.length() == 0 || trimmed.equals(";")) {
            return;
        }
        int brace = head.indexOf('{');
        String decl = brace >= 0 ? head.substring(0, brace) : head;
        if (decl.matches("(?s).*\\b(class|interface|enum)\\s+\\w+.*") || decl.trim().length() == 0
                || decl.trim().equals("static")) {
            return; // inner type or initializer block
        }
        String text = source.substring(start, end + 1).trim();
        int eq = decl.indexOf('=');
        int paren = decl.indexOf('(');
        if (paren >= 0 && (eq < 0 || paren < eq)) {
            methods.add(NodeFactory.createMethod(text));
        } else {
            fields.add(NodeFactory.createField(text));
        }
    }

    /** Index of the '}' closing the '{' at open, or -1. */
    private static int matching(String code, int open) {
        int depth = 0;
        for (int i = open; i < code.length(); i++) {
            char ch = code.charAt(i);
            if (ch == '{') {
                depth++;
            } else if (ch == '}' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }
}
