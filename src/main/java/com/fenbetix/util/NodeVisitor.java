package com.fenbetix.util;

/**
 * Called for each node of a tree walked by TreeNode2.traverse.
 */
public interface NodeVisitor {
    void handleNode(TreeNode2 node);
}
