// Stand-in for jparser.nodes.StartNode of the JParser Java source parser (no Maven artifact): the
// root of a parsed source file.
package jparser.nodes;

/** A parsed compilation unit: its text, its file name and the package it declares. */
public class StartNode {

    private final String source;
    private final String fileName;
    private final PackageNode[] packages;

    public StartNode(String source, String fileName, PackageNode[] packages) {
        this.source = source;
        this.fileName = fileName;
        this.packages = packages;
    }

    public PackageNode[] getPackages() {
        return packages;
    }

    /** The file's text as it was read. */
    public String getSource() {
        return source;
    }

    /** The file's name without ".java". */
    public String getFileName() {
        return fileName;
    }
}
