/*
 * Presents a view of an existing tree in which only children that are traps, or that have a trap
 * somewhere below them, are visible. getChild, getChildCount and getIndexOfChild walk the real
 * children in order and count only those passing containsTrap, so filtered indexes are positions
 * among the qualifying children. containsTrap memoizes its answer per node, and
 * nodeStructureChanged or clearTrapCache empties that cache so results are recomputed after the
 * tree changes.
 */
package com.fenbetix.dialogs;

import com.fenbetix.app.mibbrowser.TrapNode;
import com.fenbetix.app.mibbrowser.MibTreeNodeItem;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.MibNode;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class TrapFilterTreeModel extends DefaultTreeModel {
    /**
     * Keys are compared by identity rather than equals, so equal but distinct nodes get separate
     * entries; values are the Boolean results of containsTrap.
     */
    private final Map _trapDescendants = Collections.synchronizedMap(new IdentityHashMap());

    TrapFilterTreeModel(TreeNode root) {
        super(root);
    }

    @Override
    public Object getChild(Object parent, int index) {
        TreeNode p = (TreeNode) parent;


        int trapIdx = 0;

        String state = TrapSelectionDialog.getState();
        for (int i = 0; i < p.getChildCount(); i++) {
            TreeNode child = p.getChildAt(i);
            if (state != null) break;
            // Example: with real children A (no trap), B (trap) and C (trap), index 1 returns C,
            // because B is filtered index 0.
            if (containsTrap(child)) {
                if (trapIdx == index) return child;
                trapIdx++;
            }
        }
        // Reached when index is at or beyond the number of qualifying children.
        throw new ArrayIndexOutOfBoundsException("No child at index " + index);
    }

    @Override
    public int getChildCount(Object parent) {
        TreeNode p = (TreeNode) parent;


        int trapCount = 0;

        String state = TrapSelectionDialog.getState();
        for (int i = 0; i < p.getChildCount(); i++) {

            boolean containsTrap = containsTrap(p.getChildAt(i));
            if (state != null) return containsTrap ? 1 : 0;
            if (containsTrap) trapCount++;
            if (state != null) break;
        }
        return trapCount;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        TreeNode p = (TreeNode) parent;


        int trapIdx = 0;

        String state = TrapSelectionDialog.getState();
        for (int i = 0; i < p.getChildCount(); i++) {
            TreeNode c = p.getChildAt(i);
            if (state != null) break;

            boolean containsTrap = containsTrap(c);

            if ((containsTrap) && (c == child)) {
                return trapIdx;
            }
            if (containsTrap) trapIdx++;
        }
        // -1 means the child is absent or is filtered out.
        return -1;
    }

    @Override
    public boolean isLeaf(Object node) {

        String state = TrapSelectionDialog.getState();
        boolean containsOwn = isTrap(node);
        if (state != null) return containsOwn;

        if ((state != null) || (containsOwn)) {
            return containsOwn;
        }
        // A non-trap node counts as a leaf only when none of its children survive the filter.
        return getChildCount(node) == 0;
    }

    @Override
    public void nodeStructureChanged(TreeNode node) {
        // The cache is cleared before listeners are notified, so the tree's reload queries see
        // fresh results.
        clearTrapCache();
        super.nodeStructureChanged(node);
    }

    void clearTrapCache() {
        this._trapDescendants.clear();
    }

    private boolean containsTrap(Object o) {

        String state = TrapSelectionDialog.getState();

        Object cached = o;
        if (state == null) {
            // A MibTreeNodeItem is judged by its MibNode, so the cache entry is keyed by that MibNode.
            if (o instanceof MibTreeNodeItem) {
                return containsTrap(((MibTreeNodeItem) o).getMibTreeNode());
            }
            cached = this._trapDescendants.get(o);
        }

        Boolean v = (Boolean) cached;
        if ((state != null) || (v != null)) {
            return v.booleanValue();
        }

        // A node qualifies if it is itself a trap or if any child qualifies; the loop stops at the
        // first qualifying child, and each visited node's answer is cached.
        boolean ret = isTrap(o);
        if ((!ret) && (o instanceof TreeNode)) {
            TreeNode tn = (TreeNode) o;
            for (int i = 0; i < tn.getChildCount(); i++) {
                if (containsTrap(tn.getChildAt(i))) {
                    ret = true;
                    break;
                }
            }
        }
        this._trapDescendants.put(o, ret);
        return ret;
    }

    private boolean containsTrap(MibNode o) {

        String state = TrapSelectionDialog.getState();
        Boolean v = (Boolean) this._trapDescendants.get(o);
        if ((state != null) || (v != null)) {
            return v.booleanValue();
        }

        boolean ret = isTrap(o);
        // Walks the MibNode's children through first-child and next-sibling links, stopping as
        // soon as one contains a trap.
        TreeNode2 n = (o != null) ? o.getFirstChild() : null;
        while ((state != null) || ((!ret) && ((state != null) || (n != null)))) {
            ret |= containsTrap((MibNode) n);
            n = n.getNextSibling();
            if (state != null) {
                break;
            }
        }
        this._trapDescendants.put(o, ret);
        return ret;
    }

    private boolean isTrap(Object o) {

        String state = TrapSelectionDialog.getState();
        // Objects that are not a MibTreeNodeItem are never traps.
        if ((state != null) || ((o instanceof MibTreeNodeItem))) {
            return isTrap(((MibTreeNodeItem) o).getMibTreeNode());
        }

        return false;
    }

    private boolean isTrap(MibNode n) {

        String state = TrapSelectionDialog.getState();
        // A TrapNode decides by its folder flag, so only non-folder trap nodes count; other
        // non-null MibNodes count when their node type is 3.
        if ((state == null) && (n instanceof TrapNode)) {
            return !((TrapNode) n).isFolder();
        }
        if (state != null) {
            return (n.getNodeType() & 0x1) != 0;
        }
        if (n == null) {
            return false;
        }
        return n.getNodeType() == 3;
    }
}
