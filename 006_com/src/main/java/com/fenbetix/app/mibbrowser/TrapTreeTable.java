/*
 * Tree-table model listing received traps newest first under a PlaceholderClass root. Each trap
 * node has a timestamp line, then one child per varbind, and each varbind node has one child
 * giving its type and translated value. Columns are Description (the tree), Source and Time. OID
 * and value text goes through MibLoader, falling back to the raw OID.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.core.PduRequest;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.VarBind;
import java.awt.Container;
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

public class TrapTreeTable extends com.fenbetix.util.AbstractTreeTableModel implements com.fenbetix.util.TreeTableModel {
	/**
	 * TrapTreeNode objects, newest at index 0, since addTrap inserts at the front.
	 */
	Vector traps = new Vector(); 
	
	/**
	 * Initialised after the superclass constructor has stored the PlaceholderClass passed by
	 * TrapTreeTable().
	 */
	PlaceholderClass root = (PlaceholderClass) getRoot();
	/**
	 * When set, every insertion is reported to it as row 0.
	 */
	com.fenbetix.util.TreeTableModelAdapter tableModel;
	
	protected static String[] cNames = {"Description", "Source", "Time"};
	protected static Class[] cTypes = {com.fenbetix.util.TreeTableModel.class, java.lang.String.class, java.lang.String.class};
	
	public static void main(String args[]) throws Exception {
		
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
		
		JFrame frame = new JFrame("TreeTable");
		TrapTreeTable model = new TrapTreeTable();
		com.fenbetix.util.TreeTable treeTable = new com.fenbetix.util.TreeTable(model);
		
		com.fenbetix.snmp.core.TrapV1Pdu trap = new com.fenbetix.snmp.core.TrapV1Pdu(new com.fenbetix.snmp.Oid(".1.3.5.1.1.1"));
		trap.setTimestamp(1212121);
		trap.setIpAddress("203.0.113.1");
		trap.addVarBind(new com.fenbetix.snmp.VarBind(".1.3.6.1.1.1.2", new com.fenbetix.snmp.core.IntegerValue(5)));
		trap.addVarBind(new com.fenbetix.snmp.VarBind(".1.3.6.1.1.1.2", new com.fenbetix.snmp.core.AsciiEncoder("tests")));
		model.addTrap(trap);
		
		JTree tree = treeTable.getTree();
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
		frame.getContentPane().add(new JScrollPane(treeTable));
		frame.pack();
		frame.show();
		
		com.fenbetix.snmp.core.TrapV1Pdu trap2 = new com.fenbetix.snmp.core.TrapV1Pdu(new com.fenbetix.snmp.Oid(".1.3.5.1.1.2"));
		trap2.setTimestamp(121213213);
		trap2.setIpAddress("203.0.113.2");
		trap2.addVarBind(new com.fenbetix.snmp.VarBind(".1.3.6.1.1.1.3", new com.fenbetix.snmp.core.AsciiEncoder("tests2")));
		model.addTrap(trap2);
	}
	
	public TrapTreeTable() {
		super(new PlaceholderClass());
	}
	
	
	protected void fireStructureChanged() {
		fireTreeStructureChanged(new TreePath(getRoot()));
	}


	protected void firePathLeafStateChanged(TreePath path) {
		fireTreeStructureChanged(path);
	}
	
	// for struct and leaf state changes
	protected void fireTreeStructureChanged(TreePath path) {
		int i, fromIndex=0;
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent e = null;
		for (i = listeners.length-2; i>=fromIndex; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				// Lazily create the event:
				if (e == null)
					e = new TreeModelEvent(this, path, null, null);
				((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
			}
		}
	}
	
	/**
	 * The list is changed before any event fires, so listeners reading the model already see the
	 * new node at index 0.
	 */
	public void addTrap(PduBase trap) {
		TrapTreeNode node = new TrapTreeNode(this, trap);
		traps.add(0, node);
		fireStructureChanged();
		if (tableModel != null) tableModel.fireTableRowsInserted(0,0); // notify table model
	}
	
	/**
	 * Returns without effect unless the table sits directly in a JViewport. The cell rectangle is
	 * in table coordinates, so the view position is subtracted; e.g. a cell at y=400 with the view
	 * at y=300 becomes y=100.
	 */
	public void scrollToVisible(JTable jTable, int rowIndex, int vColIndex) {
		Container parentContainer = jTable.getParent();
		if (!(parentContainer instanceof JViewport)) {
			return;
		}
		parentContainer = jTable.getParent();
		JViewport jvp = (JViewport) parentContainer;
		Rectangle rect = jTable.getCellRect(rowIndex, vColIndex, true);
		
		Point pt = jvp.getViewPosition();
		rect.setLocation(rect.x - pt.x, rect.y - pt.y);
	
		jvp.scrollRectToVisible(rect);
	} 
	
	/**
	 * Once the list is empty, fires a root structure change with empty index and child arrays.
	 */
	public void clear() {
		traps.clear();
		fireTreeStructureChanged(this, new Object[]{root},
				new int[0], new Object[0]);
	}

	/**
	 * Root: one child per trap. Trap: its varbind count plus one for the timestamp line, so two
	 * varbinds give three children. Varbind item: one value line. Anything else: none.
	 */
	public int getChildCount(Object parent) {
		if (parent instanceof PlaceholderClass) return traps.size();
		
		if (parent instanceof TrapTreeNode) {
			return ((TrapTreeNode)parent).trap.getVarBindCount() + 1;
		}
		if (parent instanceof FormattedNodeItem) return 1;
		return 0;
	}

	private static String translateOidString(String oid) {
		String s = translateOid( new Oid(oid));
		return s;
	}
	
	/**
	 * Asks MibLoader with the flag true and falls back to the OID's own string when it returns
	 * null.
	 */
	private static String translateOid(Oid oid) {
		String s = MibLoader.translateOID(oid, true);
		return (s != null) ? s : oid.toString();
	}
	
	
	/**
	 * Trap child 0 is the timestamp and child i above 0 wraps varbind i-1; a trap that is not a
	 * TrapV1Pdu is cast to TrapV2Pdu. The timestamp is multiplied by 10 as a long before it goes
	 * to ElapsedTime, e.g. 1212121 becomes 12121210.
	 */
	public Object getChild(Object parent, int i) {
		if (parent instanceof PlaceholderClass) return (TrapTreeNode)traps.get(i);
		
		if (parent instanceof TrapTreeNode) {
			PduBase trap = ((TrapTreeNode)parent).trap;
			if (i != 0) {
				VarBind vb = trap.getVarBind(i-1);
				return new FormattedNodeItem(this, vb);
			}
			if (trap instanceof com.fenbetix.snmp.core.TrapV1Pdu) {
				com.fenbetix.snmp.core.TrapV1Pdu v1Trap = (com.fenbetix.snmp.core.TrapV1Pdu) trap;
				return "Timestamp: " + new com.fenbetix.util.ElapsedTime(v1Trap
						.getTimestamp() * 10L);
			} else {
				com.fenbetix.snmp.core.TrapV2Pdu v2Trap = (com.fenbetix.snmp.core.TrapV2Pdu)trap;
				return "Timestamp: " + new com.fenbetix.util.ElapsedTime(v2Trap
						.getSysUpTime() * 10L);
			}
		}
		if (parent instanceof FormattedNodeItem) {
		
			VarBind vb = ((FormattedNodeItem)parent).varBind;
			return "(" + vb.getValue().getTypeString() + ") " 
				+ MibLoader.translateValue(vb.getName(), vb.getValue().toString());
		}
		
		return null;
	}

	/**
	 * Root, trap and varbind nodes are never leaves; the strings that getChild returns are.
	 */
	public boolean isLeaf(Object node) {
		if (node instanceof FormattedNodeItem) return false;
		if (node instanceof TrapTreeNode) return false;
		if (node instanceof PlaceholderClass) return false;
		return true;
	}

	public int getColumnCount() {
		return cNames.length;
	}

	public String getColumnName(int i) {
		return cNames[i];
	}

	public Class getColumnClass(int i) {
		return cTypes[i];
	}

	/**
	 * Trap nodes: column 2 is the node's time, column 1 is the v1 agent address or otherwise the
	 * request's source address, and column 0 is null. Varbind items show their OID in column 0 and
	 * are blank elsewhere; nodes that are not SnmpValue give an empty string.
	 */
	public Object getValueAt(Object node, int i) {
		if (node == null) return null;
		if (node instanceof TrapTreeNode) {
			TrapTreeNode trapNode = (TrapTreeNode) node;
			if (i == 2) return trapNode.getTime();
			if (i == 1) {
				PduBase trap = trapNode.trap;
				if (trap instanceof com.fenbetix.snmp.core.TrapV1Pdu) 
					return ((com.fenbetix.snmp.core.TrapV1Pdu)trap).getIpAddress();
				return ((PduRequest)trap).getSourceAddress();
			}
			return null;
		}
		if (node instanceof FormattedNodeItem) {
			FormattedNodeItem item = (FormattedNodeItem) node;
			if (i == 1) return "";
			if (i == 2) return "";
			
			return item.varBind.getName();
		}

		if (!(node instanceof SnmpValue)) return "";
		
		if (i == 1) return "";
		if (i == 2) return "";
		SnmpValue value = (SnmpValue)node;
		return value.toString();
		
	}

	/**
	 * Package-level access to the same translation, for OID strings and for Oid objects.
	 */
	static String oidStringToName(String oid) {
		return translateOidString(oid);
	}

	static String oidToName(Oid oid) {
		return translateOid(oid);
	}
}
