/*
 * A MIB tree node built either as a plain folder or as a leaf with enterprise, generic, specific,
 * description and objects values.
 */
package com.fenbetix.app.mibbrowser;

public class MibTreeNode extends com.fenbetix.util.TreeNodeBase {
    /**
     * The second constructor does not set this, so such leaf nodes report false from isFolder.
     */
    boolean folder = false;
    String enterprise;
    int generic;
    long specific;

    public MibTreeNode(Comparable label, boolean isFolder) {
        super(label);
        this.folder = isFolder;
    }

    public MibTreeNode(Comparable label, String enterprise, int generic, long specific, String descr, String[] objects) {
        super(label);
        this.enterprise = enterprise;
        this.setDescription(descr);
        this.setObjects(objects);
        this.generic = generic;
        this.specific = specific;
    }

    public boolean isFolder() {
        return this.folder;
    }

    public String getEnterprise() {
        return this.enterprise;
    }

    public int getGeneric() {
        return this.generic;
    }

    public long getSpecific() {
        return this.specific;
    }
}
