// Stand-in for jparser.nodes.FieldNode of the JParser Java source parser (no Maven artifact): a
// field declaration.
package jparser.nodes;

/** A field: its declaration text; two fields are equal when they have the same name. */
public class FieldNode {

    private final String name;
    private final String text;

    public FieldNode(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    /** The declaration as it appears in the source, ending with ';'. */
    public String getText() {
        return text;
    }

    public boolean equals(Object o) {
        return o instanceof FieldNode && name.equals(((FieldNode) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
