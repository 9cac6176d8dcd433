/*
 * Wraps a MibNode for display in the MIB tree and picks its icon and popup entries from the node's
 * kind. Each child-access override calls loadChildren first, so the first query of any kind builds
 * the complete child list from the MibNode's sibling chain. Variable nodes that are enabled, and
 * nodes that are neither variables nor of type 3, get Find and Expand items plus the shared
 * context items. Any other node gets a hidden popup that holds only a Send Trap item.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.tree.TreeNode;

/**
 * Tree node wrapping a MibNode. Children are built lazily and kept in OID order. The popup
 * menu depends on the node's kind.
 */
public class ModuleTreeNode
extends com.fenbetix.util.PopupTreeNode
implements Comparable {
    MibNode node;

    /**
     * A non-ModuleTreeNode argument always gives -1. Otherwise the order comes from the OIDs'
     * compareWith, which Collections.sort in loadChildren relies on.
     */
    public int compareTo(Object object) {
        if (!(object instanceof ModuleTreeNode)) {
            return -1;
        }
        ModuleTreeNode moduleTreeNode = (ModuleTreeNode)object;
        return this.node.getOid().compareWith(moduleTreeNode.node.getOid());
    }

    /**
     * True for a MibVariableNode that is not enabled, and for any other node of type 3. An enabled
     * variable node is never a trap node.
     */
    public static boolean isTrapNode(MibNode mibTreeNode) {
        boolean bl = false;
        if (mibTreeNode instanceof MibVariableNode) {
            MibVariableNode mibVariableNode = (MibVariableNode)mibTreeNode;
            bl = mibVariableNode.isEnabled();
        }
        return !bl && (mibTreeNode instanceof MibVariableNode || mibTreeNode.getNodeType() == 3);
    }

    public ModuleTreeNode(Object object, MibNode mibTreeNode) {
        super(object);
        this.node = mibTreeNode;
        // The OID text is fixed here at construction.
        this.oidText = this.node.getOid().toString();
        boolean bl = false;
        if (mibTreeNode instanceof MibVariableNode) {
            MibVariableNode mibVariableNode = (MibVariableNode)mibTreeNode;
            bl = mibVariableNode.isEnabled();
        }
        this.popupMenu = new TablePopupMenu(this);
        JMenuItem jMenuItem = null;
        // This is the same condition as the next block and the logical opposite of the trap-node
        // test, so a node gets either the Find and Expand items or the Send Trap item, never both.
        if (!(mibTreeNode instanceof MibVariableNode) && mibTreeNode.getNodeType() != 3 || bl) {
            jMenuItem = new JMenuItem(com.fenbetix.util.AppUtils.getMessage("Find in subtree"));
            jMenuItem.addActionListener(new FindInSubtreeListener(this));
            this.popupMenu.add(jMenuItem);
        } else {
            this.popupMenu.setVisible(false);
        }
        if (!(mibTreeNode instanceof MibVariableNode) && mibTreeNode.getNodeType() != 3 || bl) {
            jMenuItem = new JMenuItem(com.fenbetix.util.AppUtils.getMessage("Expand subtree"));
            jMenuItem.addActionListener(new ExpandSubtreeListener(this));
            this.popupMenu.add(jMenuItem);
            this.popupMenu.addSeparator();
            // Shared context items go after the separator, with the false flag passed to
            // ActionState.
            this.refreshMenu();
        }
        if (ModuleTreeNode.isTrapNode(mibTreeNode)) {
            jMenuItem = new JMenuItem("Send Trap");
            jMenuItem.addActionListener(new SendTrapListener(this));
            this.popupMenu.add(jMenuItem);
        }
    }

    protected ModuleTreeNode createChild(Object object, MibNode mibTreeNode) {
        return new ModuleTreeNode(object, mibTreeNode);
    }

    protected void openDetailsDialog() {
        NodeDetailsDialog nodeDetailsDialog = new NodeDetailsDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
        com.belvario.SwingUtils.centerOnFrame(MainFrame.getFrame(), nodeDetailsDialog);
        nodeDetailsDialog.setVisible(true);
    }

    protected void expandSubtree() {
        // isLeaf itself triggers child loading, so a leaf returns here without asking the tree to
        // expand.
        if (this.isLeaf()) {
            return;
        }
        ((com.fenbetix.util.ExpandableTree)MibBrowserController.getMibTree()).expandAllFrom(this);
    }

    protected void refreshMenu() {
        ActionState.addContextMenuItems(this.popupMenu, false);
    }

    public void setFindEnabled(boolean bl) {
        int n = MainFrame.controlFlag;
        // Nodes with no popup are ignored. Otherwise the method enables or disables the first menu
        // item whose text equals AgentStore.tableViewLabel and stops there.
        if (this.popupMenu == null) {
            return;
        }
        MenuElement[] menuElementArray = this.popupMenu.getSubElements();
        int n2 = 0;
        while (n2 < menuElementArray.length) {
            if (menuElementArray[n2] instanceof JMenuItem) {
                JMenuItem jMenuItem = (JMenuItem)menuElementArray[n2];
                if (AgentStore.tableViewLabel.equals(jMenuItem.getText())) {
                    jMenuItem.setEnabled(bl);
                    return;
                }
            }
            // While MainFrame.controlFlag is nonzero, only the first menu element is examined.
            if (n != 0) return;
            ++n2;
        }
    }

    public void addMenuItem(JMenuItem jMenuItem) {
        // A separator always goes in before the new item, so each call adds two elements.
        this.popupMenu.addSeparator();
        this.popupMenu.add(jMenuItem);
    }

    public MibNode getNode() {
        return this.node;
    }

    @Override
    public Icon getNodeIcon() {
        // The checks run in priority order: key, table, table index, variable (enabled or not), a
        // type-3 leaf, then a plain leaf. A non-leaf with none of these kinds gets null.
        if (this.node.isKeyNode()) {
            return com.fenbetix.util.AppUtils.loadIcon("key.gif");
        }
        if (this.node.isTableNode()) {
            return com.fenbetix.util.AppUtils.loadIcon("table.gif");
        }
        if (this.node.isTableIndexNode()) {
            return com.fenbetix.util.AppUtils.loadIcon("tindex.gif");
        }
        if (this.node instanceof MibVariableNode) {
            if (((MibVariableNode)this.node).isEnabled()) {
                return com.fenbetix.util.AppUtils.loadIcon("v1traps.png");
            }
            return com.fenbetix.util.AppUtils.loadIcon("v1trap.png");
        }
        if (this.isLeaf()) {
            if (this.node.getNodeType() == 3) {
                return com.fenbetix.util.AppUtils.loadIcon("v1trap.png");
            }
            return com.fenbetix.util.AppUtils.loadIcon("leaf.gif");
        }
        return null;
    }

    @Override
    public boolean isLeaf() {
        // Each override below loads children first, because the superclass methods read the
        // children vector directly, and that vector stays null until it is loaded.
        this.loadChildren();
        return super.isLeaf();
    }

    @Override
    public int getChildCount() {
        this.loadChildren();
        return super.getChildCount();
    }

    @Override
    public TreeNode getChildAt(int n) {
        this.loadChildren();
        return super.getChildAt(n);
    }

    @Override
    public int getIndex(TreeNode treeNode) {
        this.loadChildren();
        return super.getIndex(treeNode);
    }

    @Override
    public Enumeration children() {
        this.loadChildren();
        return super.children();
    }

    // Builds the sorted child nodes lazily on first access.
    private void loadChildren() {
        int n = MainFrame.controlFlag;
        // A null vector means not yet loaded. Once it is set, even to an empty vector, loading
        // never runs again, so later changes under the MibNode are not reflected.
        if (this.children == null) {
            this.children = new Vector();
            com.fenbetix.util.NamedTreeNode namedTreeNode = this.node.getFirstChildNode();
            ArrayList<ModuleTreeNode> arrayList = new ArrayList<ModuleTreeNode>(10);
            while (namedTreeNode != null) {
                // Each child's user object is the child's name as a string, and createChild lets
                // subclasses supply their own node type.
                arrayList.add(this.createChild(namedTreeNode.getName().toString(), (MibNode)namedTreeNode));
                namedTreeNode = namedTreeNode.getNextSiblingNode();
                // While MainFrame.controlFlag is nonzero, only the first child is gathered.
                if (n != 0) break;
            }
            // The sort puts children in OID order through compareTo.
            Collections.sort(arrayList);
            for (int i2 = 0; i2 < arrayList.size(); ++i2) {
                ModuleTreeNode moduleTreeNode = (ModuleTreeNode)arrayList.get(i2);
                this.children.add(moduleTreeNode);
                // The parent link is set directly, because the children are added to the vector
                // rather than inserted through the superclass.
                moduleTreeNode.parent = this;
                if (n != 0) break;
            }
        }
    }

    public void checkChildrenLoaded() {
        if (this.children != null) {
        }
    }
}
