/*
 * Represents a MIB tree node addressed by an SNMP OID. By default it behaves as a readable,
 * accessible scalar leaf, and subclasses override the is-methods to describe tables, rows and
 * entries. Children created through createChild are SnmpMibNode instances named by String or
 * SnmpOID. A scalar's name combines its parent's name with its own local name. findEntryAncestor
 * walks parents to find the enclosing entry node.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.TreeNode2;

public class SnmpMibNode extends TreeNode2 {
    public final static byte MODE_NONE = 0;
    public final static byte MODE_READ = 1;
    public final static byte MODE_WRITE = 2;
    public final static byte MODE_CREATE = 3;
    public final static byte MODE_NOTIFY = 4;

    SnmpRow syntax = null;
    boolean accessible = true;

    public SnmpMibNode(SnmpOID oid) {
        super(oid);
    }

    public SnmpMibNode(SnmpOID oid, TreeNode2 p) {
        super(oid, p);
    }

    public SnmpMibNode(String oid) {
        this(new SnmpOID(oid));
    }

    public SnmpMibNode(String oid, TreeNode2 p) {
        this(new SnmpOID(oid), p);
    }

    public boolean isLeaf() {
        return true;
    }

    public boolean isTable() {
        return false;
    }

    public SnmpTable getMibData() {
        // Assumes the parent is a MibTree; the data table belongs to the parent, not to this node.
        return ((MibTree) getParent()).mibData;
    }

    public void setSyntax(SnmpRow row) {
        syntax = row;
    }

    public SnmpRow getSyntax() {
        return syntax;
    }

    @Override
    protected TreeNode2 createChild(Comparable childName, TreeNode2 p) {
        // Only String and SnmpOID names produce a child; any other name type yields null.
        if (childName instanceof String) {
            return new SnmpMibNode((String) childName, p);
        } else if (childName instanceof SnmpOID) {
            return new SnmpMibNode((SnmpOID) childName, p);
        } else {
            return null;
        }
    } //createChild

    public boolean isAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public boolean isReadable() {
        return true;
    }

    public void setCreatable(boolean creatable) {
    }

    public void setDeletable(boolean deletable) {
    }

    public boolean isScalar() {
        return true;
    }

    public boolean isRow() {
        return false;
    }

    public boolean isEntry() {
        return false;
    }

    @Override
    public Comparable getName() {
        // A non-root scalar with a parent is named by joining the parent's full name with its
        // local name. The root, or a scalar without a parent, keeps the inherited name.
        if (isScalar() && getRoot() != this) {
            if (getParent() != null) {
                return new SnmpOID((SnmpOID) getParent().getName(),
                        (SnmpOID) getLocalName());
            } else {
                return super.getName();
            }
        }

        return super.getName();
    } //getName


    public int getIndexCount() {
        return 0;
    }

    public String getUnits() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    MibTree findEntryAncestor() {
        // Walks from this node upward and returns the first node whose isEntry is true, cast to
        // MibTree. Plain SnmpMibNode reports false, so only a subclass can end the search. When
        // breakAfterFirst is set, only this node is examined. Null means no entry was found.
        boolean breakAfter = SnmpPdu2.breakAfterFirst;
        SnmpMibNode node = this;
        while (node != null) {
            if (node.isEntry()) {
                return (MibTree) node;
            }
            node = (SnmpMibNode) node.getParent();
            if (breakAfter) {
                break;
            }
        }
        return null;
    }

    static MibTree findEntryOf(SnmpMibNode node) {
        return node.findEntryAncestor();
    }
}
