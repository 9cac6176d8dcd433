package com.fenbetix.util;

import java.util.Vector;

/**
 * Root node of the tree parsed from one MIB module; it is named after the module and holds the
 * module's SMIv1 traps.
 */
public class MibModule extends MibNode {
    private static final long serialVersionUID = -68497944707546670L;

    Vector _trapNodes = new Vector();

    public MibModule(String moduleName) {
        super(moduleName);
    }

    public void setTrapNodes(Vector trapNodes) {
        _trapNodes = trapNodes;
    }
}
