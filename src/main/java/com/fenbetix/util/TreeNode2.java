package com.fenbetix.util;

import java.io.Serializable;

/**
 * A node of a named tree, the base of the MIB tree nodes. Children form a singly linked list
 * from the first child through the next siblings. A node also keeps the root of the tree it was
 * made for.
 */
public class TreeNode2 implements Comparable, Serializable {
    private static final long serialVersionUID = -68497944707546670L;

    /**
     * appendChild mode: the child goes after the last child.
     */
    public static final int APPEND_LAST = 1;

    /**
     * appendChild mode: the child goes before the first child whose name sorts after its own.
     */
    public static final int APPEND_SORTED = 2;

    protected Comparable _name;

    protected TreeNode2 _parent;

    protected TreeNode2 _firstChild;

    protected TreeNode2 _nextSibling;

    /**
     * Root of the tree this node belongs to, or null for a node made on its own.
     */
    protected TreeNode2 _root;

    public TreeNode2(Comparable name) {
        _name = name;
    }

    /**
     * @param name node name
     * @param root root of the tree to which this node belongs
     */
    public TreeNode2(Comparable name, TreeNode2 root) {
        _name = name;
        _root = root;
    }

    /**
     * Makes a node of the same kind; appendChild(Comparable) builds children through this.
     */
    protected TreeNode2 newInstance(Comparable name, TreeNode2 root) {
        return new TreeNode2(name, root);
    }

    /**
     * Copy of this node alone, with no parent and no children.
     */
    TreeNode2 copy() {
        return new TreeNode2(_name, null);
    }

    public Comparable getName() {
        return _name;
    }

    /**
     * The name as it was given, without what a subclass builds around it.
     */
    public Comparable getRawName() {
        return _name;
    }

    public void setName(Comparable name) {
        _name = name;
    }

    public TreeNode2 getParent() {
        return _parent;
    }

    public void setParent(TreeNode2 parent) {
        _parent = parent;
    }

    public TreeNode2 getFirstChild() {
        return _firstChild;
    }

    public TreeNode2 getNextSibling() {
        return _nextSibling;
    }

    /**
     * The root of the tree this node was made for or added to; a node that belongs to no tree is
     * its own root.
     */
    public TreeNode2 getRoot() {
        return _root != null ? _root : this;
    }

    /**
     * The node after this one in a depth-first walk, each node before its children: the first
     * child, else the next sibling of this node or of the nearest ancestor that has one.
     *
     * @return the next node, or null at the end of the tree
     */
    public TreeNode2 getNext() {
        if (_firstChild != null) {
            return _firstChild;
        }
        for (TreeNode2 node = this; node != null; node = node._parent) {
            if (node._nextSibling != null) {
                return node._nextSibling;
            }
        }
        return null;
    }

    public boolean isLeaf() {
        return _firstChild == null;
    }

    public int getChildNodeCount() {
        int count = 0;
        for (TreeNode2 child = _firstChild; child != null; child = child._nextSibling) {
            count++;
        }
        return count;
    }

    /**
     * @return the child at the index, or null when there are fewer children
     */
    public TreeNode2 getChildNode(int index) {
        TreeNode2 child = _firstChild;
        for (int i = 0; child != null && i < index; i++) {
            child = child._nextSibling;
        }
        return index < 0 ? null : child;
    }

    /**
     * Makes a child with the given name through newInstance and adds it in name order.
     *
     * @return the new child
     */
    public TreeNode2 appendChild(Comparable name) {
        TreeNode2 child = newInstance(name, _root != null ? _root : this);
        return addChild(child);
    }

    /**
     * Adds the node as a child in name order.
     *
     * @return the added child
     */
    public TreeNode2 addChild(TreeNode2 child) {
        appendChild(child, APPEND_SORTED);
        return child;
    }

    /**
     * Adds the node (with its subtree) as a child of this node: last with APPEND_LAST, in name
     * order with APPEND_SORTED. A node still attached elsewhere is detached first.
     */
    public void appendChild(TreeNode2 child, int mode) {
        if (child == null) {
            return;
        }
        if (child._parent != null && child._parent != this) {
            child._parent.unlink(child);
        } else if (child._parent == this) {
            unlink(child);
        }
        child._nextSibling = null;
        if (_firstChild == null) {
            _firstChild = child;
        } else if (mode == APPEND_SORTED) {
            Comparable name = child.getName();
            TreeNode2 prev = null;
            TreeNode2 cur = _firstChild;
            while (cur != null && compareNames(cur.getName(), name) <= 0) {
                prev = cur;
                cur = cur._nextSibling;
            }
            child._nextSibling = cur;
            if (prev == null) {
                _firstChild = child;
            } else {
                prev._nextSibling = child;
            }
        } else {
            TreeNode2 last = _firstChild;
            while (last._nextSibling != null) {
                last = last._nextSibling;
            }
            last._nextSibling = child;
        }
        child._parent = this;
        setRootOf(child, _root != null ? _root : this);
    }

    private static void setRootOf(TreeNode2 node, TreeNode2 root) {
        node._root = root;
        for (TreeNode2 c = node._firstChild; c != null; c = c._nextSibling) {
            setRootOf(c, root);
        }
    }

    private static int compareNames(Comparable a, Comparable b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return a.compareTo(b);
        } catch (ClassCastException e) {
            return a.toString().compareTo(b.toString());
        }
    }

    private boolean unlink(TreeNode2 child) {
        TreeNode2 prev = null;
        for (TreeNode2 cur = _firstChild; cur != null; cur = cur._nextSibling) {
            if (cur == child) {
                if (prev == null) {
                    _firstChild = cur._nextSibling;
                } else {
                    prev._nextSibling = cur._nextSibling;
                }
                cur._nextSibling = null;
                return true;
            }
            prev = cur;
        }
        return false;
    }

    /**
     * Detaches the child and its subtree from this node.
     *
     * @return false when the node is not a child of this node
     */
    public boolean removeChild(TreeNode2 child) {
        if (child == null || !unlink(child)) {
            return false;
        }
        child._parent = null;
        return true;
    }

    /**
     * Removes all children of this node.
     */
    public void removeAllChildren() {
        TreeNode2 child = _firstChild;
        while (child != null) {
            TreeNode2 next = child._nextSibling;
            child._parent = null;
            child._nextSibling = null;
            child = next;
        }
        _firstChild = null;
    }

    /**
     * Finds the node with the given name in this subtree, this node included, depth first.
     *
     * @return the node found, or null
     */
    public TreeNode2 search(Comparable name) {
        if (name == null) {
            return null;
        }
        Comparable own = getName();
        if (own != null && (own.equals(name) || own.toString().equals(name.toString()))) {
            return this;
        }
        for (TreeNode2 child = _firstChild; child != null; child = child._nextSibling) {
            TreeNode2 found = child.search(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Visits the node, its following siblings and all their descendants, each node before its
     * children.
     */
    public static void traverse(TreeNode2 node, NodeVisitor visitor) {
        for (TreeNode2 n = node; n != null; n = n._nextSibling) {
            visitor.handleNode(n);
            if (n._firstChild != null) {
                traverse(n._firstChild, visitor);
            }
        }
    }

    /**
     * Nodes order by their names. Anything else is taken as a name itself, so a sorted array of
     * nodes can be searched by name (the agent's MIB tree searches its leaves by OID).
     */
    public int compareTo(Object o) {
        if (!(o instanceof TreeNode2)) {
            return o instanceof Comparable ? compareNames(getName(), (Comparable) o) : -1;
        }
        return compareNames(getName(), ((TreeNode2) o).getName());
    }

    public String toString() {
        Comparable name = getName();
        return name == null ? "" : name.toString();
    }
}
