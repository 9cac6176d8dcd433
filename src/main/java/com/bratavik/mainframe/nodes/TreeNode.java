package com.bratavik.mainframe.nodes;

import java.util.Hashtable;
import java.util.Map;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.NbBundle;

/**
 * Base of the nodes of the client's explorer tree (the root, the function nodes and the bean
 * nodes of a graph). Holds the texts of this package's bundle and the icon files the user chose
 * for graph nodes, which GraphLoader uploads when the graph is saved.
 */
public abstract class TreeNode extends AbstractNode {

    /** Graph node -> icon file chosen for it outside the icon directory. */
    private static final Map node2IconFileMap = new Hashtable();

    public TreeNode(Children children) {
        super(children);
    }

    public static Map getNode2IconFileMap() {
        return node2IconFileMap;
    }

    protected String getBundleMessage(String key) {
        return NbBundle.getMessage(TreeNode.class, key);
    }

    /** Removes every child node. */
    public void removeAllChildren() {
        Children children = getChildren();
        children.remove(children.getNodes());
    }
}
