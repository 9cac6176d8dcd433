/*
 * A Swing tree node that wraps a MIB node and builds its children lazily. The first call to any
 * child accessor walks the MIB node's child chain, wraps each child, sorts the children by OID and
 * links them back to this node. The constructor fills a popup menu according to the node's kind.
 * Trap nodes get a hidden popup holding only "Send Trap". Every other node gets find, expand and
 * the connection manager's operation items. getIcon picks an image by the same node categories.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BaseTreeNode;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.PopupTreeNode;
import com.valnedor.SwingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.tree.TreeNode;

/**
 * <p>Title: MibBrowserTreeNode</p>
 */

public class MibBrowserTreeNode
    extends PopupTreeNode implements Comparable {
  private MibNode mibNode;

  /**
   * Orders nodes by OID so that loadChildren's sort lists siblings in OID order. Any object that
   * is not a tree node of this class compares as less.
   */
  public int compareTo(Object o) {
    if (!(o instanceof MibBrowserTreeNode)) {
      return -1;
    }
    MibBrowserTreeNode node = (MibBrowserTreeNode) o;
    return this.mibNode.getOID().compareTo(node.mibNode.getOID());
  }

  /**
   * Returns true for a notification entry that is not a folder, or for any other node of type 3. A
   * notification folder always gives false.
   */
  public static boolean isSnmpV1OrSnmpV2(MibNode mibNode) {
    boolean trapFolder = mibNode instanceof NotificationEntry &&
        ( (NotificationEntry) mibNode).isFolder();
    boolean snmpV1V2TrapNode = false;
    if (!trapFolder) {
      // node type 3: trap
      snmpV1V2TrapNode = mibNode instanceof NotificationEntry ||
          mibNode.getNodeType() == 3;
    }
    return snmpV1V2TrapNode;
  }

  public MibBrowserTreeNode(Object o, MibNode mibNode) {
    super(o);
    this.mibNode = mibNode;

    // The tooltip shows the node's OID.
    _tooltip = this.mibNode.getOID().toString();

    boolean snmpV1V2TrapNode = false;
    boolean isSnmpV3Notification = false;

    if (mibNode instanceof NotificationEntry) {
      snmpV1V2TrapNode = ( (NotificationEntry) mibNode).isFolder();
    }

    _popup = new NodePopupMenu(this);
    JMenuItem findMenu = null;
    // A trap node, meaning a non-folder notification entry or a type-3 node, gets its popup hidden
    // and no find item.
    if ( ( (mibNode instanceof NotificationEntry) ||
        mibNode.getNodeType() == 3) && !snmpV1V2TrapNode) {
      _popup.setVisible(false);
    }
    else {
      JMenuItem mi = new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
      mi.addActionListener(new FindAction(this));
      _popup.add(mi);
    }

    // Only folders and non-trap nodes get the expand item, a separator and the operation items.
    if (snmpV1V2TrapNode ||
        ! ( (mibNode instanceof NotificationEntry) ||
           mibNode.getNodeType() == 3)) {
      JMenuItem mi = new JMenuItem(MibBrowserUtil.getString("Expand subtree"));
      mi.addActionListener(new ExpandSubtreeListener(this));
      _popup.add(mi);

      _popup.addSeparator();

      addOperationsItem();
    }

    // Trap nodes also receive a "Send Trap" item, even though their popup was hidden above.
    isSnmpV3Notification = isSnmpV1OrSnmpV2(mibNode);
    if (isSnmpV3Notification) {
      JMenuItem mi = new JMenuItem("Send Trap");
      mi.addActionListener(new ShowTrapSenderListener(this));
      _popup.add(mi);
    }
  }

  /**
   * Overridable so that subclasses can make loadChildren build children of their own type.
   */
  protected MibBrowserTreeNode createInstance(Object o, MibNode node) {
    return new MibBrowserTreeNode(o, node);
  }

  protected void find() {
    BookmarkFinder finder = new BookmarkFinder(MainFrame.getFrame(),
                                               MainFrame.isDialog(), this);
    SwingUtils.centerOnFrame(MainFrame.getFrame(), finder);
    finder.setVisible(true);
  }

  /**
   * Returns early for leaves; calling isLeaf may itself trigger loading of the children.
   */
  protected void expandSubtree() {
    if (isLeaf()) {
      return;
    }
    ((ExpandableTree) MibTreeController.getTree()).expandNode(this);
  }

  protected void addOperationsItem() {
    ConnectionManager.createTreeNodePopupMenu(_popup, false);
  }

  /**
   * Enables or disables only the first popup item whose text equals the table-view label. It does
   * nothing when there is no popup.
   */
  public void setTableView(boolean enabled) {
    if (_popup == null) {
      return;
    }

    MenuElement[] childs = _popup.getSubElements();
    for (int i = 0; i < childs.length; i++) {
      MenuElement element = childs[i];
      if (! (element instanceof JMenuItem)) {
        continue;
      }

      JMenuItem menuItem = (JMenuItem) childs[i];
      if (ViewType.TABLEVIEW.equals(menuItem.getText())) {
        menuItem.setEnabled(enabled);
        break;
      }
    }
  }

  public void addPopupMenu(JMenuItem menuItem) {
        _popup.addSeparator();
    _popup.add(menuItem);
  }

  public MibNode getMibTreeNode() {
    return mibNode;
  }

  /**
   * The checks run in order, so a node that is both an index and a table shows the key icon. A
   * non-leaf node outside these categories gets no icon. Leaves get the trap or the plain leaf
   * icon.
   */
  public Icon getIcon() {
    if (mibNode.isIndexNode()) {
      return MibBrowserUtil.getImage("key.gif");
    }
    if (mibNode.isTableNode()) {
      return MibBrowserUtil.getImage("table.gif");
    }
    if (mibNode.isTableEntryNode()) {
      return MibBrowserUtil.getImage("tindex.gif");
    }

    if (mibNode instanceof NotificationEntry) {
      if ( ( (NotificationEntry) mibNode).isFolder()) {
        return MibBrowserUtil.getImage("v1traps.png");
      }
      else {
        return MibBrowserUtil.getImage("v1trap.png");
      }
    }

    if (! isLeaf()) {
      return null;
    }

    // node type 3: trap
    if (mibNode.getNodeType() == 3) {
      return MibBrowserUtil.getImage("v1trap.png");
    }
    return MibBrowserUtil.getImage("leaf.gif");
  }

  /**
   * Each accessor below calls loadChildren first, so the base class never sees an unloaded
   * children vector.
   */
  public boolean isLeaf() {
    loadChildren();
    return super.isLeaf();
  }

  public int getChildCount() {
    loadChildren();
    return super.getChildCount();
  }

  public TreeNode getChildAt(int i) {
    loadChildren();
    return super.getChildAt(i);
  }

    public int getIndex(TreeNode treeNode) {
    loadChildren();
    return super.getIndex(treeNode);
  }

  public Enumeration children() {
    loadChildren();
    return super.children();
  }

    /**
     * A null children vector marks "not yet loaded". Once the vector exists, later calls return at
     * once, so each node wraps its MIB children only once.
     */
    private void loadChildren() {

    if (children != null) {
      return;
    }

    children = new Vector();

    BaseTreeNode node = mibNode.getFirstChild();
    ArrayList list = new ArrayList(10);
    while (node != null) {
      MibBrowserTreeNode treeNode = createInstance(node.getName().toString(),
          (MibNode) node);
      list.add(treeNode);
      node = node.getNextSibling();
    }
    Collections.sort(list);

    for (int i = 0; i < list.size(); i++) {
      MibBrowserTreeNode treeNode = (MibBrowserTreeNode) list.get(i);
      children.add(treeNode);
      // Sets the back-link so that the wrapped children report this node as their parent.
      treeNode.parent = this;
    }

  }

  public void collapsed() {

    if (children != null) {

    }

  }

  /**
   * Package-level access to the wrapped MIB node.
   */
  static MibNode mibNodeOf(MibBrowserTreeNode node) {
    return node.mibNode;
  }
}
