/*
 * MIB tree node for a trap definition, holding the enterprise string and the generic and specific
 * trap numbers, with the description and object list passed to the superclass setters. The
 * two-argument constructor builds a node with only a folder flag, leaving enterprise null and both
 * numbers zero.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibTreeNode;

public class TrapNode extends MibTreeNode {
    String enterprise;
    int generic;
    long specific;
    boolean folder = false;

    public TrapNode(Comparable nodeValue, String enterprise, int generic, long specific, String description, String[] objects) {
        super(nodeValue);

        this.enterprise = enterprise;
        setDescription(description);
        setObjects(objects);
        this.generic = generic;
        this.specific = specific;
    }

    public TrapNode(Comparable userObject, boolean isFolder) {
        super(userObject);
        this.folder = isFolder;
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
