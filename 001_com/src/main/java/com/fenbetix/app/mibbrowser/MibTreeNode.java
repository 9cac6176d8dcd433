/*
 * Swing tree node that wraps a MIB node. It builds its popup menu in the constructor, picks its
 * icon from the kind of MIB node, and loads its children lazily. Every child query calls
 * loadChildren first. On first use, loadChildren wraps each MIB child through createInstance,
 * sorts the children by OID using compareTo, and links them to this node. A double click starts a
 * get or a getsubtree in MibBrowserPanel, depending on the node kind.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.LinkedTreeNode;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.PopupTreeNode;
import com.talvanix.WindowUtil;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.tree.TreeNode;

public class MibTreeNode extends PopupTreeNode implements Comparable {
	/**
	 * The wrapped MIB node; it is set only in the constructor, and the icon, tooltip, ordering and
	 * child loading all read from it.
	 */
	private com.fenbetix.util.MibTreeNode mibNode;

	/**
	 * With MainFrame.flowFlag false, any object that is not a MibTreeNode sorts first (-1).
	 * Otherwise nodes are ordered by OID, which keeps loaded children in OID order.
	 */
	public int compareTo(Object object) {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		if (!runningPrevLeafNode) {
			if (!(object instanceof MibTreeNode)) {
				return -1;
			}
		}
		MibTreeNode other = (MibTreeNode) object;
		return this.mibNode.getOID().compareTo(other.mibNode.getOID());
	}

	// true for trap nodes that are not folders
	public static boolean isSnmpV1OrSnmpV2(com.fenbetix.util.MibTreeNode node) {
		// With the flag false, a non-TrapNode whose node type is 3 also counts. With the flag set,
		// the result is simply whether the node is a TrapNode.
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		boolean isFolder = false;
		boolean isTrapNode = node instanceof TrapNode;
		if (!runningPrevLeafNode) {
			if (isTrapNode) {
				isFolder = ((TrapNode) node).isFolder();
			}
			isTrapNode = isFolder;
		}

		if (!runningPrevLeafNode) {
			if (!isTrapNode) {
				if (node instanceof TrapNode) {
					return true;
				}

				if (node.getNodeType() == 3) {
					return true;
				}
			}

			isTrapNode = false;
		}

		return isTrapNode;
	}

	public MibTreeNode(Object userObject, com.fenbetix.util.MibTreeNode mibNode) {
		super(userObject);
		boolean runningPrevLeafNode = MainFrame.flowFlag;

		this.mibNode = mibNode;
		// The tooltip shows the full OID.
		_tooltip = this.mibNode.getOID().toString();
		boolean isFolder = false;
		if (!runningPrevLeafNode) {
			if ((mibNode instanceof TrapNode)) {
				isFolder = ((TrapNode) mibNode).isFolder();
			}

			// The popup is created here only when MainFrame.flowFlag is false.
			_popup = new OidPopupMenu(this);
		}

		// trap nodes only get the subtree items when they are folders
		boolean isTrapNode = mibNode instanceof TrapNode || mibNode.getNodeType() == 3;
		if (!isTrapNode || isFolder) {
			JMenuItem item = new JMenuItem(MibBrowserUtil.getString("Find in subtree"));
			item.addActionListener(new FindActionListener2(this));
			_popup.add(item);
		} else {
			// The popup is hidden for non-folder trap nodes, but a Send Trap item may still be
			// added below.
			_popup.setVisible(false);
		}

		isTrapNode = mibNode instanceof TrapNode || mibNode.getNodeType() == 3;
		if (!isTrapNode || isFolder) {
			JMenuItem item = new JMenuItem(MibBrowserUtil.getString("Expand subtree"));
			item.addActionListener(new ExpandSubtreeListener(this));
			_popup.add(item);
			_popup.addSeparator();

			// Operation items come from MibBrowserMenus, which is passed false for this node type.
			addOperationsItem();
		}

		isTrapNode = isSnmpV1OrSnmpV2(mibNode);

		if (isTrapNode) {
			JMenuItem item = new JMenuItem("Send Trap");
			item.addActionListener(new TrapSenderListener(this));
			_popup.add(item);
		}
	}

	/**
	 * Factory that loadChildren uses for every child, so a subclass can override it to build its
	 * own node type.
	 */
	protected MibTreeNode createInstance(Object userObject, com.fenbetix.util.MibTreeNode mibNode) {
		return new MibTreeNode(userObject, mibNode);
	}

	/**
	 * The find dialog is rooted at this node, so only this node's subtree is searched.
	 */
	protected void find() {
		ClosableDialog dialog = new ClosableDialog(MainFrame.getFrame(), MainFrame.isDialog(), this);
		WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}

	/**
	 * isLeaf loads the children first, so a leaf returns without touching the tree. The tree must
	 * be an ExpandableTree.
	 */
	protected void expandSubtree() {
		if (this.isLeaf()) {
			return;
		}

		ExpandableTree tree = (ExpandableTree) MibBrowserPanel.getTree();
		tree.expandNode(this);
	}

	protected void addOperationsItem() {
		MibBrowserMenus.createTreeNodePopupMenu(_popup, false);
	}

	/**
	 * Enables or disables the first popup item whose text equals CommandBar.TABLEVIEW. If there is
	 * no popup, nothing changes; with the flag set, the loop stops at the first element without
	 * changing anything.
	 */
	public void setTableView(boolean enabled) {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		if (!runningPrevLeafNode) {
			if (_popup == null) {
				return;
			}
		}

		MenuElement childList[] = _popup.getSubElements();
		for (int i = 0; i < childList.length; i++) {
			if (!runningPrevLeafNode) {
				if (!(childList[i] instanceof JMenuItem)) {
					continue;
				}
			}

			JMenuItem item = (JMenuItem) childList[i];
			if (!runningPrevLeafNode) {
				if (CommandBar.TABLEVIEW.equals(item.getText())) {
					item.setEnabled(enabled);
					return;
				}
			}

			if (runningPrevLeafNode)
				break;
		}
	}

	@Override
	public void handleDoubleClick(MouseEvent evt) {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		// A scalar node runs "get", a table column node runs "getsubtree", and any other node does
		// nothing. With the flag set, a scalar node runs "getsubtree" instead.
		boolean isLeaf = mibNode.isScalarNode();
		if (!runningPrevLeafNode) {
			if (isLeaf) {
				MibBrowserPanel.goAction("get");

				if (!runningPrevLeafNode) {
					return;
				}
			}

			isLeaf = mibNode.isTableColumnNode();
		}

		if (isLeaf) {
			MibBrowserPanel.goAction("getsubtree");
		}

	}

	public com.fenbetix.util.MibTreeNode getMibTreeNode() {
		return mibNode;
	}

	/**
	 * Checks in order: index node, table, table entry, TrapNode (folder or single), non-leaf, node
	 * type 3, and then the access string. For example, "read-write" gives pen.gif, "read-create"
	 * gives create.gif and "read-only" gives leaf.gif.
	 */
	public Icon getIcon() {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		boolean trap = mibNode.isIndexNode();
		if (!runningPrevLeafNode) {
			if (trap) {
				return MibBrowserUtil.getImage("key.gif");
			}

			trap = mibNode.isTableNode();
		}

		if (!runningPrevLeafNode) {
			if (trap) {
				return MibBrowserUtil.getImage("table.gif");
			}

			trap = mibNode.isTableEntryNode();
		}

		if (!runningPrevLeafNode) {
			if (trap) {
				return MibBrowserUtil.getImage("tindex.gif");
			}

			trap = mibNode instanceof TrapNode;
		}

		if (!runningPrevLeafNode) {
			if (trap) {
				trap = ((TrapNode) mibNode).isFolder();
				if (trap) {
					return MibBrowserUtil.getImage("v1traps.png");
				}
				return MibBrowserUtil.getImage("v1trap.png");
			}

			trap = false;
		}

		MibTreeNode mibNode2 = this;
		if (!runningPrevLeafNode) {
			if (!trap) {
				trap = mibNode2.isLeaf();
				if (!trap) {
					// A non-leaf node that matched none of the earlier kinds gets null.
					return null;
				}
			}
		}

		String launchBrowser = mibNode2.mibNode.getAccess();
		if (mibNode.getNodeType() == 3) {
			return MibBrowserUtil.getImage("v1trap.png");
		}

		if (!runningPrevLeafNode) {
			if (launchBrowser != null) {
				int i = launchBrowser.indexOf("write");
				if (i >= 0) {
					return MibBrowserUtil.getImage("pen.gif");
				}
				if (runningPrevLeafNode) {
					return MibBrowserUtil.getImage(launchBrowser);
				}
				i = launchBrowser.indexOf("create");
				if (i >= 0) {
					return MibBrowserUtil.getImage("create.gif");
				}
			}

			launchBrowser = "leaf.gif";
		}

		return MibBrowserUtil.getImage(launchBrowser);
	}

	@Override
	public boolean isLeaf() {
		// Loading first means that even asking whether an unexpanded node is a leaf reads its MIB
		// children.
		this.loadChildren();
		return super.isLeaf();
	}

	@Override
	public int getChildCount() {
		this.loadChildren();
		return super.getChildCount();
	}

	@Override
	public TreeNode getChildAt(int pos) {
		this.loadChildren();
		return super.getChildAt(pos);
	}

	@Override
	public int getIndex(TreeNode node) {
		this.loadChildren();
		return super.getIndex(node);
	}

	@Override
	public Enumeration children() {
		this.loadChildren();
		return super.children();
	}

	/**
	 * A non-null children vector marks the node as already loaded. The empty Vector is assigned
	 * before filling it, so later calls return early. For example, sibling OIDs ...1.3 and ...1.1
	 * are added in sibling order and then sorted to ...1.1, ...1.3. With the flag set, only the
	 * first child is wrapped.
	 */
	private void loadChildren() {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		MibTreeNode mibNode2 = this;
		if (!runningPrevLeafNode) {
			// 当前节点有子节点
			if (mibNode2.children != null) {
				return;
			}
			// 当前节点无节点
			this.children = new Vector();
			mibNode2 = this;
		}

		// 获取当前节点的子节点
		LinkedTreeNode child = mibNode2.mibNode.getFirstChild();
		// 初始化MibTreeNode对象集合为ArrayList
		ArrayList nodes = new ArrayList(10);
		while (true) {
			if (child != null) {
				nodes.add(this.createInstance(child.getName().toString(),
						(com.fenbetix.util.MibTreeNode) child));
				child = child.getNextSibling();
				if (!runningPrevLeafNode) {
					continue;
				}
			}
			Collections.sort(nodes);
			break;
		}

		for (int i = 0; i < nodes.size(); i++) {
			MibTreeNode mibNode = (MibTreeNode) nodes.get(i);
			this.children.add(mibNode);
			// The parent is set directly on each child, so getParent works for the lazily created
			// nodes.
			mibNode.parent = this;
		}

	}

	public void collapsed() {
		if (this.children != null) {
		}
	}

	/**
	 * Static accessor that gives same-package classes the wrapped MIB node.
	 */
	static com.fenbetix.util.MibTreeNode mibNodeOf(MibTreeNode node) {
		return node.mibNode;
	}
}
