/*
 * Presents a filtered view of a MIB tree in which only nodes that are traps, or that have a trap
 * somewhere beneath them, are visible. getChildCount, getChild and getIndexOfChild each walk the
 * real children of a parent and count only those for which containsTrap is true, so the three
 * agree on positions. containsTrap recurses through descendants and stores each answer in an
 * identity cache, which nodeStructureChanged empties before the tree is notified.
 */
package com.fenbetix.trap;

import com.fenbetix.app.mibbrowser.MibTreeNode;
import com.fenbetix.app.mibbrowser.MibNode;
import com.fenbetix.util.TreeNode2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class TrapTreeModel extends DefaultTreeModel {
    // Caches, by node identity, whether a node's subtree contains a trap
    private final Map _trapDescendants = Collections.synchronizedMap(new IdentityHashMap<>());

    TrapTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * Returns the index-th child among those with a trap in their subtree. Example: children A
     * (folder, no trap below), B (trap) and C (folder holding a trap) give index 0 -> B and index
     * 1 -> C, and A is never returned.
     */
    @Override
    public Object getChild(Object parent, int index) {
        int[] fc = MibBrowser.getFlowFlags();
        TreeNode parentNode = (TreeNode)parent;
        int count = 0;
        int i = 0;

        while(i < parentNode.getChildCount()) {
            TreeNode child = parentNode.getChildAt(i);

            try {
                if (fc == null) {
                    // A hidden child is skipped without advancing count, so index refers only to
                    // visible positions.
                    if (!this.containsTrap(child)) {
                        ++i;
                        if (fc == null) {
                            continue;
                        }
                        break;
                    }

                    if (count == index) {
                        return child;
                    }

                    ++count;
                }

                ++i;
            } catch (ArrayIndexOutOfBoundsException e) {
                throw unwrapException(e);
            }

            if (fc != null) {
                break;
            }
        }

        // Reached when index is negative or not below the visible child count, for example index 2
        // in the A, B, C case.
        throw new ArrayIndexOutOfBoundsException("No child at index " + index);
    }

    /**
     * Counts the children whose subtree contains a trap, which is 2 for the A, B, C example, and
     * this must match how getChild and getIndexOfChild skip nodes.
     */
    @Override
    public int getChildCount(Object parent) {
        TreeNode parentNode = (TreeNode)parent;
        int count = 0;
        int[] fc = MibBrowser.getFlowFlags();
        int i = 0;

        while(i < parentNode.getChildCount()) {
            boolean hasTrap;
            try {
                hasTrap = this.containsTrap(parentNode.getChildAt(i));
                if (fc != null) {
                    return hasTrap ? 1 : 0;
                }

                if (hasTrap) {
                    ++count;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw unwrapException(e);
            }

            ++i;
            if (fc != null) {
                break;
            }
        }

        return count;
    }

    /**
     * Returns the visible position of child, compared by identity, or -1 when it is not a direct
     * child or has no trap beneath it, as for A in the example.
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        TreeNode theParent = (TreeNode)parent;
        int index = 0;
        int[] fc = MibBrowser.getFlowFlags();
        int i = 0;

        while(i < theParent.getChildCount()) {
            TreeNode theChild = theParent.getChildAt(i);

            try {
                if (fc == null) {
                    boolean hasTrap = this.containsTrap(theChild);
                    if (hasTrap) {
                        if (theChild == child) {
                            return index;
                        }

                        ++index;
                    }
                }

                ++i;
            } catch (ArrayIndexOutOfBoundsException e) {
                throw unwrapException(e);
            }

            if (fc != null) {
                break;
            }
        }

        return -1;
    }

    /**
     * A trap is shown as a leaf, and any other node is a leaf when none of its children carries a
     * trap, so a folder without traps below shows no expand handle.
     */
    @Override
    public boolean isLeaf(Object node) {
        int[] fc = MibBrowser.getFlowFlags();

        try {
            boolean trap = this.isTrap(node);
            if (fc != null) {
                return trap;
            }

            if (trap) {
                return true;
            }

            try {
                return this.getChildCount(node) == 0;
            } catch (ArrayIndexOutOfBoundsException e) {
                throw unwrapException(e);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw unwrapException(e);
        }
    }

    /**
     * The cache is cleared before the superclass notifies listeners, because listeners may
     * re-query counts during the event and would otherwise read answers computed for the old
     * structure.
     */
    @Override
    public void nodeStructureChanged(TreeNode node) {
        this.clearTrapCache();
        super.nodeStructureChanged(node);
    }

    /**
     * Besides nodeStructureChanged this is the only place the cache is emptied, so changes made
     * without that notification leave stale answers until this is called.
     */
    void clearTrapCache() {
        this._trapDescendants.clear();
    }

    /**
     * Answers whether node is a trap or has one anywhere below it: a MibNode is judged through its
     * MibTreeNode, and other nodes are searched depth-first through their TreeNode children,
     * stopping at the first hit.
     */
    private boolean containsTrap(Object node) {
        int[] fc = MibBrowser.getFlowFlags();
        if (fc == null) {
            if (node instanceof MibNode) {
                return this.containsTrap(((MibNode)node).getMibTreeNode());
            }

            Boolean cached = (Boolean)this._trapDescendants.get(node);
            if (cached != null) {
                return cached;
            }

            boolean hasTrap = this.isTrap(node);
            if (!hasTrap && node instanceof TreeNode) {
                TreeNode treeNode = (TreeNode)node;
                int i = 0;

                while(i < treeNode.getChildCount()) {
                    if (this.containsTrap(treeNode.getChildAt(i))) {
                        hasTrap = true;
                        break;
                    }

                    ++i;
                }
            }

            // Both true and false results are cached, so later count and index queries reuse the
            // answer instead of searching the subtree again.
            this._trapDescendants.put(node, hasTrap);
            return hasTrap;
        } else {
            return (Boolean)node;
        }
    }

    /**
     * Runs the same search over first-child/next-sibling links. The loop ends at the first trap
     * found or when the siblings run out, and a null node yields false.
     */
    private boolean containsTrap(com.fenbetix.util.MibNode node) {
        int[] fc = MibBrowser.getFlowFlags();
        Boolean cached = (Boolean)this._trapDescendants.get(node);
        if (fc == null && cached == null) {
            boolean hasTrap = this.isTrap(node);

            TreeNode2 child;
            for(child = node == null ? null : node.getFirstChild(); !hasTrap; child = child.getNextSibling()) {
                if (child == null) {
                    break;
                }

                hasTrap = this.containsTrap((com.fenbetix.util.MibNode)child);
            }

            this._trapDescendants.put(node, hasTrap);
            return hasTrap;
        } else {
            return cached;
        }
    }

    /**
     * Only MibNode instances can be traps here, and any other object, such as a plain tree node,
     * counts as not a trap.
     */
    private boolean isTrap(Object node) {
        int[] fc = MibBrowser.getFlowFlags();
        if (fc == null) {
            if (node instanceof MibNode) {
                return this.isTrap(((MibNode)node).getMibTreeNode());
            }

            return false;
        }

        return this.isTrap(((MibNode)node).getMibTreeNode());
    }

    private boolean isTrap(com.fenbetix.util.MibNode node) {
        int[] fc = MibBrowser.getFlowFlags();
        if (fc == null) {
            // A MibTreeNode counts as a trap exactly when it is not a folder, so the node-type
            // test below applies only to other nodes.
            if (node instanceof MibTreeNode) {
                try {
                    return !((MibTreeNode)node).isFolder();
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw unwrapException(e);
                }
            }

            try {
                if (node == null) {
                    return false;
                }

                // Only nodes of type 3 count as traps
                return node.getNodeType() == 3;
            } catch (ArrayIndexOutOfBoundsException e) {
                throw unwrapException(e);
            }
        }

        byte nodeType = node.getNodeType();
        return (nodeType & 1) != 0;
    }

    /**
     * Returns its argument unchanged, so each catch block rethrows the original out-of-bounds
     * exception.
     */
    private static ArrayIndexOutOfBoundsException unwrapException(ArrayIndexOutOfBoundsException e) {
        return e;
    }
}
