// Stand-in for jparser.nodes.MethodNode of the JParser Java source parser (no Maven artifact): a
// method or constructor declaration.
package jparser.nodes;

/**
 * A method: its full text; two methods are equal when they have the same signature, the name and
 * the parameter types, e.g. "get(int,String)".
 */
public class MethodNode {

    private final String signature;
    private final String text;

    public MethodNode(String signature, String text) {
        this.signature = signature;
        this.text = text;
    }

    public String getSignature() {
        return signature;
    }

    /** The method's header and body as they appear in the source. */
    public String getText() {
        return text;
    }

    public boolean equals(Object o) {
        return o instanceof MethodNode && signature.equals(((MethodNode) o).signature);
    }

    public int hashCode() {
        return signature.hashCode();
    }

    public String toString() {
        return signature;
    }
}
