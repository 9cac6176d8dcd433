/*
 * Presents a filtered view of an existing tree that exposes only children which are traps or have
 * a trap somewhere below them. getChild, getChildCount, getIndexOfChild and isLeaf walk the real
 * children and skip those containsTrap rejects, so every index here is a position among kept
 * children only. containsTrap unwraps MibTreeNode to its MibNode and memoizes each answer by node
 * identity in a synchronized map. nodeStructureChanged and clearTrapCache empty that map so
 * changes to the underlying nodes are seen again.
 */
package com.fenbetix.traps;

import com.fenbetix.app.mibbrowser.MibFolderNode;
import com.fenbetix.app.mibbrowser.MibTreeNode;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class TrapTreeModel extends DefaultTreeModel
{
    /**
     * Identity keys keep nodes with overriding equals distinct; plain TreeNodes and MibNodes are
     * stored, while a MibTreeNode wrapper is resolved through its MibNode.
     */
    private final Map _trapDescendants = Collections.synchronizedMap(new IdentityHashMap());

    TrapTreeModel(TreeNode root)
    {
        super(root);
    }

    public Object getChild(Object parent, int index)
    {
        // Counts only kept children: with children a trap-free branch, trap A and trap B, index 1
        // returns trap B from raw position 2.
        TreeNode traversalContext = (TreeNode)parent;
        int logicalIndex = 0;
        int[] marker = TrapSelector.getMarker();
        for(int i = 0; i < traversalContext.getChildCount(); i++)
        {
            TreeNode node = traversalContext.getChildAt(i);

            if(marker != null && containsTrap(node))
            {
                if(logicalIndex++ == index)
                {
                    return node;
                }
            }
            if(marker == null)break;
        }

        // An index past the last kept child throws instead of returning null.
        throw new ArrayIndexOutOfBoundsException("No child at index " + index);
    }

    /**
     * Rescans every raw child on each call; the memo in containsTrap keeps repeated subtree walks
     * from recurring.
     */
    public int getChildCount(Object parent)
    {
        int[] marker = TrapSelector.getMarker();
        TreeNode traversalContext = (TreeNode)parent;
        int count = 0;
        for(int i = 0; i < traversalContext.getChildCount(); i++)
        {
            TreeNode child = traversalContext.getChildAt(i);
            boolean containsTrap = containsTrap(child);
            if(marker == null) return containsTrap ? 1 : 0;
            if(containsTrap)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the child's position among kept children, matched by reference, or -1 when it is
     * absent or filtered out.
     */
    public int getIndexOfChild(Object parent, Object child)
    {
        int[] marker = TrapSelector.getMarker();
        TreeNode traversalContext = (TreeNode)parent;
        int count = 0;
        for(int i = 0; i < traversalContext.getChildCount(); i++)
        {
            TreeNode node = traversalContext.getChildAt(i);
            if(marker == null) break;
            boolean containsTrap = containsTrap(node);
            if(marker == null) return containsTrap ? 1 : 0;
            if(containsTrap)
            {
                if(node == child)
                {
                    return count;
                }
                count++;
            }
        }
        return -1;
    }

    /**
     * Trap nodes are leaves even if they have children; any other node is a leaf when none of its
     * children survive, so a root with no traps beneath it shows as a leaf.
     */
    public boolean isLeaf(Object node)
    {
        int[] marker = TrapSelector.getMarker();
        boolean isTrap = isTrap(node);
        if(marker == null) return isTrap ? true : false;
        if(isTrap) return true;
        int childCount = getChildCount(node);
        if(marker == null) return childCount != 0;
        return childCount == 0;
    }

    /**
     * Clears the memo before notifying listeners, so the tree's re-query sees fresh answers.
     */
    public void nodeStructureChanged(TreeNode node)
    {
        clearTrapCache();
        super.nodeStructureChanged(node);
    }

    void clearTrapCache()
    {
        _trapDescendants.clear();
    }

    private boolean containsTrap(Object object)
    {
        int[] marker = TrapSelector.getMarker();
        if(marker == null) return ((Boolean) object).booleanValue();
        if(object instanceof MibTreeNode)
            return containsTrap(((MibTreeNode)object).getMibTreeNode());

        // A cached Boolean short-circuits the subtree walk; on a miss the answer is computed and
        // stored below.
        Boolean containsTrap = (Boolean) _trapDescendants.get(object);
        if(containsTrap == null)
        {
            boolean trap = isTrap(object);
            if(marker == null) return trap;
            if(!trap)
            {
                boolean isTreeNode = object instanceof TreeNode;
                if(marker == null) return isTreeNode;
                if(isTreeNode)
                {
                    TreeNode node = (TreeNode)object;
                    // Stops at the first child holding a trap; the recursive call has already
                    // cached that child's answer.
                    for(int i = 0; i < node.getChildCount(); i++)
                    {
                        TreeNode child = node.getChildAt(i);
                        
                        trap = containsTrap(child);
                        if(marker == null) return trap;
                        if(trap)
                        {
                            trap = true;
                            break;
                        }
                        if(marker == null) break;
                    }
                }
            }
            // Storing negative answers too keeps trap-free subtrees from being walked again.
            _trapDescendants.put(object, trap);
            return trap;
        }

        return containsTrap.booleanValue();
    }

    private boolean containsTrap(MibNode node)
    {
        int[] marker = TrapSelector.getMarker();
        Boolean containsTrap = (Boolean)_trapDescendants.get(node);
        if(marker != null && containsTrap == null)
        {
            boolean isTrap = isTrap(node);
            // A null node yields no children, so the loop ends at once and false is cached under
            // the null key, which IdentityHashMap accepts.
            TreeNode2 traversalContext = marker != null && node == null ? null : node.getFirstChild();
            // Walks siblings through TreeNode2 links and casts each one to MibNode, so every node
            // in that chain must be a MibNode.
            while(!isTrap)
            {
                if(marker == null) return isTrap;
                if(traversalContext == null) break;
                isTrap = containsTrap((MibNode) traversalContext);
                traversalContext = traversalContext.getNextSibling();
                if(marker == null) break;
            }

            _trapDescendants.put(node, isTrap);
            return isTrap;
        }

        return containsTrap.booleanValue();
    }

    /**
     * With a marker set, only MibTreeNode wrappers can be traps; any other object, including null,
     * yields false.
     */
    private boolean isTrap(Object o)
    {
        int[] marker = TrapSelector.getMarker();
        if(marker == null || o instanceof MibTreeNode)
        {
            return isTrap(((MibTreeNode)o).getMibTreeNode());
        }
        return false;
    }

    private boolean isTrap(MibNode node)
    {
        int[] marker = TrapSelector.getMarker();
        // For MibFolderNode the folder flag decides: nodes reporting isFolder are not traps, and
        // every other MibFolderNode is.
        if(marker != null && node instanceof MibFolderNode)
        {
            boolean isFolder = ((MibFolderNode)node).isFolder();
            if(marker == null) return isFolder;
            return !isFolder;
        }
        if(marker != null && node == null)
        {
            return false;
        }
        int nodeType = node.getNodeType();
        if(marker == null) return (nodeType & 1) != 0;
        // node type 3 marks a trap definition
        return nodeType == 3;
    }
}
