/*
 * Presents a tree that shows only traps and the ancestors leading to them, over the same node
 * objects as the full model. Each child query walks the real children and keeps those that
 * containsTrap accepts, so indexes count visible children only. Answers are cached per node, and
 * only clearCache and nodeStructureChanged empty the cache, so edits to the tree need one of them
 * before results change.
 */
package com.fenbetix.mibwindow;

import com.fenbetix.app.mibbrowser.TrapNode;
import com.fenbetix.app.mibbrowser.MibTreeNodeItem;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.MibNode;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree model that filters out nodes that are not traps
 * and have no trap among their descendants.
 */
class TrapTreeModel extends DefaultTreeModel
{
    /**
     * Maps each node, by object identity, to whether it or any descendant is a trap. An item
     * wrapping a MIB node is never a key itself.
     */
    private final Map _trapDescendants = Collections.synchronizedMap(new IdentityHashMap());

    TrapTreeModel(TreeNode root)
    {
        super(root);
    }

	/**
	 * Returns the index-th visible child. For example, with children A (no trap), B and C (traps),
	 * index 0 gives B, index 1 gives C, and 2 or any negative index throws.
	 */
	public Object getChild(Object parent, int index)
	{
		{
        TreeNode node = (TreeNode)parent;
        int n = 0;
        for (int i = 0; i < node.getChildCount(); i++)
        {
            TreeNode child = node.getChildAt(i);
            if (containsTrap(child))
            {
                if (n == index)
                    return child;
                n++;
            }
        }

		throw new ArrayIndexOutOfBoundsException("No child at index " + index);
		}
	}

	public int getChildCount(Object parent)
	{
		{
        TreeNode node = (TreeNode)parent;
        int n = 0;
        for (int i = 0; i < node.getChildCount(); i++)
        {
            if (containsTrap(node.getChildAt(i)))
                n++;
        }

		return n;
		}
	}

	/**
	 * Returns the child's position among visible children, matched by identity, or -1 if it is
	 * hidden or is not a child. For children A, B and C, C gives 1 and A gives -1.
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		{
        TreeNode node = (TreeNode)parent;
        int idx = -1;
        int n = 0;
        for (int i = 0; i < node.getChildCount(); i++)
        {
            TreeNode nextChild = node.getChildAt(i);
            if (containsTrap(nextChild))
            {
                if (child == nextChild)
                {
                    idx = n;
                    break;
                }
                n++;
            }
        }

        return idx;
		}
	}

    public boolean isLeaf(Object node)
	{
		{
            // A trap is a leaf even when it has children, so its subtree is never shown; any other
            // node is a leaf once none of its children are visible.
            return isTrap(node) || getChildCount(node) == 0;
		}
    }

    public void nodeStructureChanged(TreeNode node)
	{
        // The cache is cleared before notifying, so listeners that query the tree again get
        // freshly computed answers.
        clearCache();
        super.nodeStructureChanged(node);
	}

	void clearCache()
	{
        _trapDescendants.clear();
    }

    private boolean containsTrap(Object node)
    {
		{
			// An item is answered by the node it wraps and is not cached.
			if (node instanceof MibTreeNodeItem)
				return containsTrap(((MibTreeNodeItem) node).getMibTreeNode());

            Boolean hasDescendantTrap = (Boolean) _trapDescendants.get(node);

            if (hasDescendantTrap == null)
            {
                // Only items can be traps, and they returned above, so this is false here and the
                // answer comes from the children; an object that is not a TreeNode is cached as
                // false.
                boolean hasThisTrap = isTrap(node);
                hasDescendantTrap = Boolean.valueOf(hasThisTrap);
                if (!hasThisTrap && node instanceof TreeNode)
                {
                    // otherwise, has trap iff at least one of its children has a trap
                    TreeNode treeNode = (TreeNode)node;
                    boolean temp = false;
                    for (int i = 0; i < treeNode.getChildCount(); i++)
                    {
                        temp = containsTrap(treeNode.getChildAt(i));
                        if (temp)
                            break;
                    }
                    hasDescendantTrap = Boolean.valueOf(temp);
                }

                _trapDescendants.put(node, hasDescendantTrap);
            }

            return hasDescendantTrap.booleanValue();
		}
	}

    private boolean containsTrap(MibNode node)
    {
		{
            // speed-up filtering
            Boolean hasDescendantTrap = (Boolean) _trapDescendants.get(node);

            if (hasDescendantTrap == null)
            {
                boolean hasThisTrap = isTrap(node);
                hasDescendantTrap = Boolean.valueOf(hasThisTrap);
                if (!hasThisTrap)
                {
                    // A null node has no children and is cached as false under the null key, which
                    // IdentityHashMap allows.
                    TreeNode2 temp = node == null ? null : node.getFirstChild();

                    while (!hasThisTrap && temp != null)
                    {
                        // Children come from the first-child and next-sibling links and are cast
                        // to MibNode, so each must be one; the walk stops at the first trap found.
                        hasThisTrap = containsTrap((MibNode)temp);
                        hasDescendantTrap = Boolean.valueOf(hasThisTrap);
                        temp = temp.getNextSibling();
                    }
                }

                _trapDescendants.put(node, hasDescendantTrap);
            }

            return hasDescendantTrap.booleanValue();
		}
    }

    private boolean isTrap(Object node)
    {
		if (node instanceof MibTreeNodeItem)
		{
			return isTrap(((MibTreeNodeItem) node).getMibTreeNode());
		}

		return false;
    }

    private boolean isTrap(MibNode node)
    {
		if (node instanceof TrapNode)
			return !((TrapNode) node).isFolder();

        // node type 3 marks a trap
        return (node == null ? 0 : node.getNodeType())
                == 3;
    }
}
