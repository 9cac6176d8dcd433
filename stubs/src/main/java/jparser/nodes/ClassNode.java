// Stand-in for jparser.nodes.ClassNode of the JParser Java source parser (no Maven artifact): a
// class of a parsed file, with its fields and methods and the members added to it.
package jparser.nodes;

import java.util.ArrayList;
import java.util.List;

/** A class (or interface) declared at the top level of a parsed file. */
public class ClassNode {

    private final String shortName;
    private final int bodyEnd;
    private final FieldNode[] fields;
    private final MethodNode[] methods;
    private final List<Object> added = new ArrayList<Object>();

    /** bodyEnd is the index of the class body's closing brace in the file's text. */
    public ClassNode(String shortName, int bodyEnd, FieldNode[] fields, MethodNode[] methods) {
        this.shortName = shortName;
        this.bodyEnd = bodyEnd;
        this.fields = fields;
        this.methods = methods;
    }

    public String getShortName() {
        return shortName;
    }

    public FieldNode[] getDeclaredFields() {
        return fields;
    }

    public MethodNode[] getDeclaredMethods() {
        return methods;
    }

    /** Adds a method at the end of the class body. */
    public void add(MethodNode method) {
        added.add(method);
    }

    /** Adds a field at the end of the class body. */
    public void add(FieldNode field) {
        added.add(field);
    }

    /** The members added since parsing (FieldNode and MethodNode objects, in order). */
    public List<Object> getAddedMembers() {
        return added;
    }

    public int getBodyEnd() {
        return bodyEnd;
    }
}
