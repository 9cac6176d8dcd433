/*
 * Wraps MIB nodes as Swing tree nodes, each with a popup menu whose items depend on the node kind.
 * Children are built lazily, the first time any child-related TreeNode method is called, by
 * wrapping the MibNode's linked first-child/next-sibling chain and sorting the wrappers by OID.
 * Popup actions call back into find, export, expand and trap methods, which work on the wrapped
 * MibNode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.tree.TreeNode;

public class MibTreeItem extends com.fenbetix.util.PopupTreeNode implements Comparable {
	/**
	 * The tooltip is the node's OID text. The menu items added depend on two things: whether the
	 * node is a folder MibGroupNode, and, for other nodes, whether its type is 3.
	 */
	public MibTreeItem(Object userObject, com.fenbetix.util.MibNode mibNode) {
		super(userObject);

		_mibTreeNode = mibNode;
		_tooltip = _mibTreeNode.getOID().toString();
		boolean isFolder = false;
		if (mibNode instanceof MibGroupNode) {
			isFolder = ((MibGroupNode) mibNode).isFolder();
		}
		_popup = new TreeNodePopupMenu(this);

		JMenuItem menuItem = null;

		boolean needDoMore = false;

		// node type 3 is a notification node
		if ((mibNode instanceof MibGroupNode) ? isFolder : mibNode.getNodeType() != 3) {
			needDoMore = true;
		} else {
			// Non-folder group nodes and type-3 nodes get a hidden popup, although the export and
			// trap items below are still added to it.
			_popup.setVisible(false);
		}

		if (needDoMore) {
			menuItem = new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
			menuItem.addActionListener(new FindInSubtreeAction(this));
			_popup.add(menuItem);
		}

		menuItem = new JMenuItem(MibBrowserUtil.getString("Export to CSV"));
		menuItem.addActionListener(new ExportCsvAction(this));
		_popup.add(menuItem);

		menuItem = new JMenuItem(MibBrowserUtil.getString("Export to XML"));
		menuItem.addActionListener(new ExportXmlAction(this));
		_popup.add(menuItem);

		// This is the same test as above, so only folder group nodes and non-notification nodes
		// get "Expand subtree", a separator and the operations items.
		if ((mibNode instanceof MibGroupNode) ? isFolder : mibNode.getNodeType() != 3) {
			menuItem = new JMenuItem(MibBrowserUtil.getString("Expand subtree"));
			menuItem.addActionListener(new ExpandSubtreeAction(this));
			_popup.add(menuItem);
			_popup.addSeparator();
			addOperationsItem(mibNode);
		}

		boolean isSnmpV1OrSnmpV2 = MibTreeItem.isSnmpV1OrSnmpV2(mibNode);
		if (isSnmpV1OrSnmpV2) {
			menuItem = new JMenuItem("Send Trap");
			menuItem.addActionListener(new SendTrapAction(this));
			_popup.add(menuItem);
		}
	}

	protected MibTreeItem createInstance(Object userObject, com.fenbetix.util.MibNode mibNode) {
		return new MibTreeItem(userObject, mibNode);
	}

	/**
	 * Returns true for null, for any non-folder MibGroupNode, and for any other node of type 3.
	 * Folder group nodes and all remaining nodes return false. For example, a plain node of type 3
	 * skips the group branch and sets the result to true.
	 */
	public static boolean isSnmpV1OrSnmpV2(com.fenbetix.util.MibNode mibNode) {
		if (mibNode == null) {
			return true;
		}

		boolean isV1OrV2Trap = false;
		boolean isFolder = false;
		if (mibNode instanceof MibGroupNode) {
			isFolder = ((MibGroupNode) mibNode).isFolder();
		}
		if (!isFolder) {
			if (mibNode instanceof MibGroupNode) {
				isV1OrV2Trap = true;
			} else if (mibNode.getNodeType() == 3) {
				isV1OrV2Trap = true;
			}
		}
		return isV1OrV2Trap;
	}

	protected void find() {
		FindDialog d = new FindDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
		com.telsania.BevelBorders.centerOnFrame(MainFrame.getFrame(), d);
		d.setVisible(true);
	}

	/**
	 * If the exporter's init() reports failure, nothing is written. Otherwise the node itself is
	 * written first, then its first child and everything reached from it by the traversal, and the
	 * exporter is closed afterwards.
	 */
	protected void exportCSV() {
		CsvExporter exporter = new CsvExporter();
		if (!exporter.init()) {
			return;
		}
		exporter.handleNode(_mibTreeNode);
		if (_mibTreeNode.getFirstChild() != null) {
			com.fenbetix.util.TreeNode2.traverse(_mibTreeNode.getFirstChild(), exporter);
		}
		exporter.close();
	}

	protected void exportXml() {
		XmlExporter exporter = new XmlExporter();
		exporter.export(_mibTreeNode);
	}

	protected void expandSubtree() {
		if (isLeaf()) {
			return;
		}
		// Assumes the main tree is an ExpandableTree; any other tree type fails this cast.
		com.fenbetix.util.ExpandableTree tree = (com.fenbetix.util.ExpandableTree) MibBrowserMain.getTree();
		tree.expandNode(this);
	}

	protected void addOperationsItem(com.fenbetix.util.MibNode mibNode) {
		MibBrowserMenus.createTreeNodePopupMenu(_popup, false, mibNode);
	}

	/**
	 * Enables or disables only the first menu item whose text equals ViewType.TABLEVIEW. It stops
	 * after that match and does nothing if there is no popup.
	 */
	public void setTableView(boolean b) {
		if (_popup == null) {
			return;
		}

		MenuElement[] items = _popup.getSubElements();
		for (int i = 0; i < items.length; ++i) {
			if (!(items[i] instanceof JMenuItem)) {
				continue;
			}

			JMenuItem item = (JMenuItem) items[i];
			if (ViewType.TABLEVIEW.equals(item.getText())) {
				item.setEnabled(b);
				return;
			}
		}
	}

	public void handleDoubleClick(MouseEvent e) {
		if (_mibTreeNode.isScalarNode()) {
			MibBrowserMain.goAction("get");
		} else if (_mibTreeNode.isTableColumnNode()) {
			MibBrowserMain.goAction("getsubtree");
		}
	}

	/**
	 * The order of the checks matters: the index, table, entry and group kinds win over the leaf
	 * rules. Among leaves, type 3 comes first, then access containing "write" (so "read-write"
	 * shows the pen) before "create".
	 */
	public Icon getIcon() {
		if (_mibTreeNode.isIndexNode()) {
			return MibBrowserUtil.getImage("key.gif");
		} else if (_mibTreeNode.isTableNode()) {
			return MibBrowserUtil.getImage("table.gif");
		} else if (_mibTreeNode.isTableEntryNode()) {
			return MibBrowserUtil.getImage("tindex.gif");
		} else if (_mibTreeNode instanceof MibGroupNode) {
			if ((((MibGroupNode) _mibTreeNode).isFolder())) {
				return MibBrowserUtil.getImage("v1traps.png");
			} else {
				return MibBrowserUtil.getImage("v1trap.png");
			}
		} else if (isLeaf()) {
			String access = _mibTreeNode.getAccess();
			if (_mibTreeNode.getNodeType() == 3) {
				return MibBrowserUtil.getImage("v1trap.png");
			}
			if (access != null && access.indexOf("write") >= 0) {
				return MibBrowserUtil.getImage("pen.gif");
			} else if (access != null && access.indexOf("create") >= 0) {
				return MibBrowserUtil.getImage("create.gif");
			} else {
				return MibBrowserUtil.getImage("leaf.gif");
			}
		}
		return null;
	}

	/**
	 * Each TreeNode accessor first forces the children to be built, so the base class never sees a
	 * null child list.
	 */
	public boolean isLeaf() {
		ensureInited();
		return super.isLeaf();
	}

	public int getChildCount() {
		ensureInited();
		return super.getChildCount();
	}

	public TreeNode getChildAt(int index) {
		ensureInited();
		return super.getChildAt(index);
	}

	public int getIndex(TreeNode node) {
		ensureInited();
		return super.getIndex(node);
	}

	public Enumeration children() {
		ensureInited();
		return super.children();
	}

	/**
	 * A null children field marks "not built yet". Each child MibNode is wrapped through
	 * createInstance, so subclasses produce their own type. The wrappers are sorted by OID using
	 * compareTo, and each is given this node as its parent. A node with no children ends with an
	 * empty Vector, so this work runs only once.
	 */
	private void ensureInited() {
		if (children != null) {
			return;
		}

		children = new Vector();

		com.fenbetix.util.TreeNode2 child = _mibTreeNode.getFirstChild();
		ArrayList tmp = new ArrayList(10);

		while (child != null) {
			tmp.add(createInstance(child.getName().toString(), (com.fenbetix.util.MibNode) child));
			child = child.getNextSibling();
		}
		Collections.sort(tmp);
		for (int i = 0; i < tmp.size(); ++i) {
			MibTreeItem item = (MibTreeItem) tmp.get(i);
			children.add(item);
			item.parent = this;
		}

	}

	/**
	 * Ordering is by the wrapped nodes' OIDs. Any object that is not a MibTreeItem sorts after
	 * this one.
	 */
	public int compareTo(Object o) {
		if (!(o instanceof MibTreeItem)) {
			return -1;
		}

		MibTreeItem item = (MibTreeItem) o;
		int res = _mibTreeNode.getOID().compareTo(item._mibTreeNode.getOID());
		return res;
	}

	public void collapsed() {
		if (children == null) {
			return;
		}
	}

	public com.fenbetix.util.MibNode getMibTreeNode() {
		return _mibTreeNode;
	}

	com.fenbetix.util.MibNode _mibTreeNode;
}
