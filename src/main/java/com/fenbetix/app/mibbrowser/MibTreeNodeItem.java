/*
 * Wraps one MibNode as a node of the browser tree, building its right-click menu in the
 * constructor and its children only on first demand. Each shown child-related query (isLeaf,
 * getChildCount, getChildAt, getIndex, children) first runs ensureInited. That method turns every
 * sub node of the MIB node into an item via createInstance, sorts the items by OID and links them
 * to this item as parent. Menu actions call find, exportCSV, exportXml and expandSubtree. A
 * double-click issues a get or getsubtree depending on the node kind, and getIcon picks an image
 * from the node's kind and access string.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BrowserTreeNode;
import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode2;
import com.valnedor.SwingUtils;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.tree.TreeNode;

/**
 * This class represents a tree node in {@link ExpandableTree}.
 * It is bound to one single {@link MibNode}.
 * <p/>
 * <p>Its child items are created lazily from the sub nodes of the MIB node.
 * <p/>
 * <p>Each MibTreeNodeItem is associated with a {@link TreeNodePopupMenu}.
 */
public class MibTreeNodeItem
    extends BrowserTreeNode
    implements Comparable
{

  /**
   * The bound MIB node. It must be non-null, since the constructor reads its OID straight away.
   */
  MibNode _mibTreeNode;


  @Override
  public int compareTo(Object other)
  {
    // Items order by their MIB node's OID, which ensureInited relies on when sorting children. Any
    // other object makes this item sort first.
    if (!(other instanceof MibTreeNodeItem))
      return -1;
    MibTreeNodeItem otherItem = (MibTreeNodeItem) other;
    return _mibTreeNode.getOID().compareTo(otherItem._mibTreeNode.getOID());
  }

  /**
   * Decides whether the Send Trap menu item is offered. It returns true for null, for a TrapNode
   * that is not a folder, and for any other node of type 3; a TrapNode folder returns false.
   */
  public static boolean isSnmpV1OrSnmpV2(MibNode node)
  {
    if (node == null)
      return true;

    // trap folders are excluded; trap nodes and nodes of type 3 qualify
    boolean isTrapFolder = node instanceof TrapNode && ((TrapNode) node).isFolder();
    return !isTrapFolder
        && (node instanceof TrapNode || node.getNodeType() == 3);
  }

  public MibTreeNodeItem(Object caption, MibNode treeNode)
  {
    super(caption);
    _mibTreeNode = treeNode;
    _tooltip = _mibTreeNode.getOID().toString();
    boolean isTrapFolder = treeNode instanceof TrapNode && ((TrapNode) treeNode).isFolder();
    _popup = new TreeNodePopupMenu(this);

    // A notification node (a TrapNode or type 3) that is not a folder gets a hidden popup and no
    // Find item. Every other node gets Find in subtree.
    boolean isNotificationNode = treeNode instanceof TrapNode;
    if (!isNotificationNode)
      isNotificationNode = treeNode.getNodeType() == 3;
    if (isNotificationNode && !isTrapFolder)
    {
      _popup.setVisible(false);
    }
    else
    {
      JMenuItem findMenu = new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
      findMenu.addActionListener(new FindActionListener(this));
      _popup.add(findMenu);
    }
    JMenuItem exportToCsv = new JMenuItem(MibBrowserUtil.getString("Export to CSV"));
    exportToCsv.addActionListener(new ExportCsvActionListener(this));
    _popup.add(exportToCsv);
    JMenuItem exportToXml = new JMenuItem(MibBrowserUtil.getString("Export to XML"));
    exportToXml.addActionListener(new ExportXmlActionListener(this));
    _popup.add(exportToXml);

    // The same notification test is repeated here. Example: a TrapNode folder gets Find, both
    // exports, Expand subtree and the operations items, but no Send Trap. A non-folder TrapNode
    // gets a hidden popup holding the exports and Send Trap.
    boolean isTrapNode = treeNode instanceof TrapNode;
    if (!isTrapNode)
      isTrapNode = treeNode.getNodeType() == 3;
    if (!isTrapNode || isTrapFolder)
    {
      JMenuItem expandSubtree = new JMenuItem(MibBrowserUtil.getString("Expand subtree"));
      expandSubtree.addActionListener(new ExpandSubtreeActionListener(this));
      _popup.add(expandSubtree);
      _popup.addSeparator();
      addOperationsItem(treeNode);
    }

    if (isSnmpV1OrSnmpV2(treeNode))
    {
      JMenuItem sendTrapMenu = new JMenuItem("Send Trap");
      sendTrapMenu.addActionListener(new TrapSenderActionListener(this));
      _popup.add(sendTrapMenu);
    }
  }

  /**
   * Factory hook used by ensureInited for every child, so a subclass that overrides it gets
   * children of its own type.
   */
  protected MibTreeNodeItem createInstance(Object caption, MibNode treeNode)
  {
    return new MibTreeNodeItem(caption, treeNode);
  }

  protected void find()
  {
    FindDialog dlg = new FindDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
    dlg.setVisible(true);
  }

  protected void exportCSV()
  {
    CsvExporter exporter = new CsvExporter();
    // When init() returns false nothing is written and close() is not called.
    if (exporter.init())
    {
      // The node itself is written first, then a traversal starts from its first child. The
      // traversal is skipped when the node has no sub nodes.
      exporter.handleNode(_mibTreeNode);
      if (_mibTreeNode.getFirstChild() != null)
        TreeNode2.traverse(_mibTreeNode.getFirstChild(), exporter);

      exporter.close();
    }
  }

  protected void exportXml()
  {
    new XmlExporter().export(_mibTreeNode);
  }

  protected void expandSubtree()
  {
    // isLeaf() builds the children if needed; a leaf returns without touching the tree.
    if (isLeaf())
      return;

    ExpandableTree tree = MibBrowserMain.getTree();
    tree.expandNode(this);
  }

  protected void addOperationsItem(MibNode treeNode)
  {
    MibBrowserMenus.createTreeNodePopupMenu(_popup, false, treeNode);
  }

  /**
   * Enables or disables the first popup item whose text equals ViewType.TABLEVIEW and stops there.
   * It does nothing when there is no popup.
   */
  public void setTableView(boolean enable)
  {
    if (_popup == null)
      return;
    MenuElement[] children = _popup.getSubElements();
    for (int i = 0; i < children.length; i++)
    {
      boolean isMenuItem = children[i] instanceof JMenuItem;
      if (isMenuItem)
      {
        JMenuItem item = (JMenuItem) children[i];

        if (ViewType.TABLEVIEW.equals(item.getText()))
        {
          item.setEnabled(enable);
          break;
        }
      }
    }
  }

  @Override
  public void handleDoubleClick(MouseEvent e)
  {
    // Scalar nodes are tested first and get a plain get; table columns fetch their whole subtree.
    // Any other kind of node ignores the double-click.
    if (_mibTreeNode.isScalarNode())
    {
      MibBrowserMain.goAction("get");
    }
    else if (_mibTreeNode.isTableColumnNode())
    {
      MibBrowserMain.goAction("getsubtree");
    }
  }

  public MibNode getMibTreeNode()
  {
    return _mibTreeNode;
  }

  /**
   * Returns the icon matching the kind and access of the MIB node.
   *
   * @return the icon, or null for a non-leaf node of no special kind
   */
  @Override
  public Icon getIcon()
  {
    // Index, table and entry kinds are checked before the trap and leaf cases, so they win when a
    // node matches several kinds.
    if (_mibTreeNode.isIndexNode())
      return MibBrowserUtil.getImage("key.gif");

    if (_mibTreeNode.isTableNode())
      return MibBrowserUtil.getImage("table.gif");

    if (_mibTreeNode.isTableEntryNode())
      return MibBrowserUtil.getImage("tindex.gif");

    boolean isTrapNode = _mibTreeNode instanceof TrapNode;
    if (isTrapNode)
    {
      if (((TrapNode) _mibTreeNode).isFolder())
        return MibBrowserUtil.getImage("v1traps.png");
      return MibBrowserUtil.getImage("v1trap.png");
    }
    // Among leaves, type 3 wins over access. "write" is tested before "create": "read-write" gives
    // pen.gif, "read-create" gives create.gif, and "read-only" or a null access gives leaf.gif.
    if (isLeaf())
    {
      String access = _mibTreeNode.getAccess();
      if (_mibTreeNode.getNodeType() == 3)
        return MibBrowserUtil.getImage("v1trap.png");
      if (access != null)
      {
        if (access.indexOf("write") >= 0)
          return MibBrowserUtil.getImage("pen.gif");
        if (access.indexOf("create") >= 0)
          return MibBrowserUtil.getImage("create.gif");
      }
      return MibBrowserUtil.getImage("leaf.gif");
    }
    else
    {
      return null;
    }
  }

  @Override
  public boolean isLeaf()
  {
    ensureInited();
    return super.isLeaf();
  }

  @Override
  public int getChildCount()
  {
    ensureInited();
    return super.getChildCount();
  }

  @Override
  public TreeNode getChildAt(int childIndex)
  {
    ensureInited();
    return super.getChildAt(childIndex);
  }

  @Override
  public int getIndex(TreeNode node)
  {
    ensureInited();
    return super.getIndex(node);
  }

  @Override
  public Enumeration children()
  {
    ensureInited();
    return super.children();
  }

  /**
   * A non-null children collection marks the list as built, so later calls return at once. A MIB
   * node with no sub nodes leaves an empty collection rather than null, so the scan is not
   * repeated.
   */
  private void ensureInited()
  {
    if (children != null)
    {
      return;
    }

    children = new Vector<>();
    TreeNode2 child = _mibTreeNode.getFirstChild();
    ArrayList items = new ArrayList(10);
    while (child != null)
    {
      MibTreeNodeItem item = createInstance(child.getName().toString(), (MibNode) child);
      items.add(item);
      child = child.getNextSibling();
    }
    // Sorting uses compareTo, so siblings appear in OID order regardless of their order in the MIB
    // node's sibling chain.
    Collections.sort(items);
    for (int i = 0; i < items.size(); i++)
    {
      MibTreeNodeItem item = (MibTreeNodeItem) items.get(i);
      children.add(item);
      // Each child's parent is set here because the items are added to the collection directly.
      item.parent = this;
    }
  }

  public void collapsed()
  {
    if (children != null)
    {
    }
  }
}
