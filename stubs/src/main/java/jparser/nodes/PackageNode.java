// Stand-in for jparser.nodes.PackageNode of the JParser Java source parser (no Maven artifact): a
// package and the classes a parsed file declares in it.
package jparser.nodes;

/** A package with its classes; the default package has the name "". */
public class PackageNode {

    private final String name;
    private final ClassNode[] classes;

    public PackageNode(String name, ClassNode[] classes) {
        this.name = name;
        this.classes = classes;
    }

    public String getName() {
        return name;
    }

    public ClassNode[] getClasses() {
        return classes;
    }
}
