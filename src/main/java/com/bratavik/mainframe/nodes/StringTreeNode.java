package com.bratavik.mainframe.nodes;

import org.openide.nodes.Children;

/**
 * A tree node that only shows a text (the root of the explorer trees); with children when
 * asked to, otherwise a leaf.
 */
public class StringTreeNode extends TreeNode {

    public StringTreeNode(boolean hasChildren) {
        super(hasChildren ? new Children.Array() : Children.LEAF);
    }
}
