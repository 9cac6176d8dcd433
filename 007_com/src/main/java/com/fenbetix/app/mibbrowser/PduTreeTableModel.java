/*
 * Tree-table model that lists received trap PDUs newest first. The hidden EmptyMarker root has one
 * PduRow per trap. Each PduRow has a timestamp string as child 0, followed by one VarBindItem per
 * varbind. Each VarBindItem has a single leaf: a string with the value's type and translated
 * value. addPdu and clearRows change the rows list and send tree structure events. addPdu also
 * notifies the table adapter when one is set.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.BuildFlags;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.OctetStringValue;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpInteger;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.V1Trap;
import com.fenbetix.protocol.snmp.V2Trap;
import com.fenbetix.util.AbstractTreeTableModel;
import com.fenbetix.util.ElapsedTime;
import com.fenbetix.util.TreeTable;
import com.fenbetix.util.TreeTableModel;
import com.fenbetix.util.TreeTableModelAdapter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class PduTreeTableModel extends AbstractTreeTableModel implements TreeTableModel {
	/**
	 * Trap rows, with index 0 always holding the most recently added PDU.
	 */
	Vector rows = new Vector();

	/**
	 * Field initializers run after the superclass constructor, so getRoot already returns the
	 * EmptyMarker passed to it.
	 */
	EmptyMarker root = (EmptyMarker) getRoot();

	/**
	 * When assigned, addPdu calls fireTableRowsInserted on this adapter.
	 */
	TreeTableModelAdapter model;

	protected static String[] columnNames = { "Description", "Source", "Time" };

	protected static Class[] columnClasses = new Class[] { TreeTableModel.class,
			String.class, String.class };

	/**
	 * Demo harness. It shows a TreeTable with one V1 trap, then adds a second trap after the frame
	 * is visible, so the insertion updates the live view.
	 */
	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		JFrame frame = new JFrame("TreeTable");
		PduTreeTableModel testModel = new PduTreeTableModel();
		TreeTable treeTable = new TreeTable(testModel);
		V1Trap v1 = new V1Trap(new SnmpOID(".1.3.5.1.1.1"));
		v1.setTimestamp(1212121L);
		v1.setAgentAddress("203.0.113.1");
		v1.addVarBind(new SnmpVarBind(".1.3.6.1.1.1.2", new SnmpInteger(5)));
		v1.addVarBind(new SnmpVarBind(".1.3.6.1.1.1.2",
				new OctetStringValue("tests")));

		testModel.addPdu(v1);
		JTree tree = treeTable.getTree();
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		DefaultTreeCellRenderer render = (DefaultTreeCellRenderer) tree
				.getCellRenderer();
		frame.getContentPane().add(new JScrollPane(treeTable));
		frame.pack();
		frame.show();
		v1 = new V1Trap(new SnmpOID(".1.3.5.1.1.2"));
		v1.setTimestamp(121213213L);
		v1.setAgentAddress("203.0.113.2");
		v1.addVarBind(new SnmpVarBind(".1.3.6.1.1.1.3", new OctetStringValue(
				"tests2")));
		testModel.addPdu(v1);
	}

	public PduTreeTableModel() {
		super(new EmptyMarker());
	}

	protected void notifyRootChanged() {
		notifyChanged(new TreePath(getRoot()));
	}

	protected void notifyChanged(TreePath path) {
		notifyStructureChanged(path);
	}

	/**
	 * EventListenerList stores listeners as (class, listener) pairs, so the loop walks pairs
	 * backwards. The event is built lazily, only once a TreeModelListener is found.
	 */
	protected void notifyStructureChanged(TreePath path) {
		int a = MainFrame.controlFlag;
		Object listeners[] = listenerList.getListenerList();
		TreeModelEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(this, path, null, null);
				}
				((TreeModelListener) listeners[i + 1])
						.treeStructureChanged(e);
			}
			if (a != 0)
				break;
		}
	}

	/**
	 * The new row goes to index 0, and the whole root is reported as structurally changed. The
	 * adapter then gets a single-row insert at row 0.
	 */
	public void addPdu(BuildFlags pdu) {
		PduRow row = new PduRow(this, pdu);
		rows.add(0, row);
		notifyRootChanged();
		if (model != null)
			model.fireTableRowsInserted(0, 0);
	}

	/**
	 * Converts the cell rectangle to coordinates relative to the viewport, by subtracting the view
	 * position, before scrolling. The method returns without scrolling when the table is not
	 * inside a JViewport.
	 */
	public void scrollCellToVisible(JTable table, int rowIndex, int vColIndex) {
		if (!(table.getParent() instanceof JViewport)) {
			return;
		}
		JViewport viewport = (JViewport) table.getParent();
		Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);
		Point pt = viewport.getViewPosition();
		rect.setLocation(rect.x - pt.x, rect.y - pt.y);
		viewport.scrollRectToVisible(rect);
	}

	/**
	 * Reports a structure change on the root path with empty child arrays, so views rebuild from
	 * the now-empty list.
	 */
	public void clearRows() {
		rows.clear();
		fireTreeStructureChanged(this, new Object[] { root }, new int[0],
				new Object[0]);
	}

	/**
	 * A PduRow has one child more than its varbind count because of the timestamp line; e.g. 2
	 * varbinds give 3 children. Any other node has none.
	 */
	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof EmptyMarker)
			return rows.size();
		if (parent instanceof PduRow)
			return ((PduRow) parent).pdu.getVarBindCount() + 1;
		else if (parent instanceof VarBindItem)
			return 1;
		else
			return 0;
	}

	private static String toDisplayName(String oid) {
		return toDisplayName(new SnmpOID(oid));
	}

	/**
	 * Uses the MIB name when MibUtil can resolve one, and otherwise falls back to the numeric OID
	 * text.
	 */
	private static String toDisplayName(SnmpOID oid) {
		String name = MibUtil.oidToName(oid, true);
		if (name != null)
			return name;
		else
			return oid.toString();
	}

	/**
	 * A PDU whose PduRow is expanded must be a V1Trap or a V2Trap, because any other type fails
	 * the cast used for the timestamp.
	 */
	@Override
	public Object getChild(Object parent, int index) {
		if (parent instanceof EmptyMarker)
			return (PduRow) rows.get(index);
		else if (parent instanceof PduRow) {
			BuildFlags pdu = ((PduRow) parent).pdu;
			if (index == 0) {
				if (pdu instanceof V1Trap) {
					V1Trap v1 = (V1Trap) pdu;
					// SNMP timeticks count hundredths of a second, so multiplying by ten gives
					// milliseconds; e.g. 1212121 ticks become 12121210.
					return "Timestamp: " + new ElapsedTime(v1.getTimestamp() * 10L);
				} else {
					V2Trap p = (V2Trap) pdu;
					return "Timestamp: " + new ElapsedTime(p.getUpTime() * 10L);
				}
			}
			// Child index 0 is the timestamp, so varbind children are shifted by one: index 1 maps
			// to varbind 0.
			SnmpVarBind vb = pdu.getVarBind(index - 1);
			return new VarBindItem(this, vb);
		} else if (parent instanceof VarBindItem) {
			SnmpVarBind vb = ((VarBindItem) parent).varBind;
			return "(" + vb.getValue().getTypeName() + ") "
					+ MibUtil.translateValue(vb.getName(), vb.getValue().toString());
		} else
			return null;

	}

	/**
	 * Only the timestamp and value strings are leaves; any other node type counts as a leaf too.
	 */
	@Override
	public boolean isLeaf(Object node) {
		if (node instanceof VarBindItem || node instanceof PduRow
				|| node instanceof EmptyMarker)
			return false;
		else
			return true;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class getColumnClass(int column) {
		return columnClasses[column];
	}

	/**
	 * Column 0 is the tree column. For a PduRow it returns null; for a VarBindItem it returns the
	 * varbind name. Column 1 is the source: the agent address for V1 traps and the PDU source for
	 * everything else.
	 */
	@Override
	public Object getValueAt(Object node, int column) {
		if (node == null)
			return null;
		if (node instanceof PduRow) {
			if (column == 2)
				return ((PduRow) node).getTime();
			else if (column == 1) {
				BuildFlags flags = ((PduRow) node).pdu;
				if (flags instanceof V1Trap)
					return ((V1Trap) flags).getAgentAddress();
				else
					return ((SnmpPdu) flags).getSource();
			} else
				return null;
		} else if (node instanceof VarBindItem) {
			if (column == 1 || column == 2)
				return "";
			else
				return ((VarBindItem) node).varBind.getName();
		} else if (node instanceof SnmpDataType) {
			if (column == 1 || column == 2)
				return "";
			else
				return ((SnmpDataType) node).toString();
		}

		else
			return "";
	}

	/**
	 * Package-visible route to toDisplayName for a string OID, which is parsed with SnmpOID first.
	 */
	static String access$5000(String oid) {
		return toDisplayName(oid);
	}

	static String access$5100(SnmpOID oid) {
		return toDisplayName(oid);
	}
}
