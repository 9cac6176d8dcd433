package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.util.MibBrowserUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Collect trap records into a vector.
 * It implements TableModel for display in a JTable.
 */
public class TrapSettings extends AbstractTableModel {
	private String[] columnNames = {MibBrowserUtil.getString("Description"),
			MibBrowserUtil.getString("Source"),
			MibBrowserUtil.getString("Time")
	};
	private Vector traps;
	private Hashtable receivedTraps;
	public static final int MAX_RECORDS = 1000;
	private ConnectionManager resultView;

	//for sorting

	public JTableHeader getTableHeader() {
		return tableHeader;
	}

	public void setTableHeader(JTableHeader tableHeader) {
		this.tableHeader = tableHeader;

		if (this.tableHeader == null) return;
		tableHeader.addMouseListener(headerClickListener);

		tableHeader.setDefaultRenderer(new IconCellRenderer(this, tableHeader.getDefaultRenderer()));

	}

	private JTableHeader tableHeader;
	/**
	 * These are static, so all TrapSettings instances share one sort column and one sort state.
	 */
	public static int SORTINDEX = 0;//which column
	public static int tempCount = 0;

	public static final int DESCENDING = 1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 2;

	public static int STATUE = NOT_SORTED;

	private MibHeaderSortListener headerClickListener = new MibHeaderSortListener(this, null);


	/**
	 * sort current table by a perticular column
	 *
	 * @param columnIndex 0, 1, 2...
	 */
	public void sort(int columnIndex) {
		SORTINDEX = columnIndex;
		// Cycles NOT_SORTED(0) to DESCENDING(1) to ASCENDING(2) and back to 0. Collections.sort
		// still runs when the state returns to 0.
		STATUE = ++STATUE % 3;

		Collections.sort(traps);


		fireTableDataChanged();
		if (tableHeader == null) return;
		tableHeader.repaint();//show the sort icon
	}

	/**
	 * Create the TableModel.
	 */
	public TrapSettings() {
		traps = new Vector();
		receivedTraps = new Hashtable();
	}

	public TrapSettings(ConnectionManager resultView) {
		traps = new Vector();
		receivedTraps = new Hashtable();
		this.resultView = resultView;
	}

	public PduBase getTrap(int i) {
		return ((TrapRecord) traps.get(i)).getTrap();
	}

	public synchronized void addNewTrap(TrapRecord trapRecord) {
		// The cap is checked with ==, so this keeps the size at 1000 only while traps grows solely
		// through this method.
		if (traps.size() == MAX_RECORDS) {
			//remove the oldest one and place the new trap at the head of the vector
			SORTINDEX = 2;
			// Sorts descending by time (column 2) so the oldest record ends up at index 999 and is
			// the one removed. Afterwards the sort state is NOT_SORTED and SORTINDEX stays 2, so
			// the user's sort is lost.
			STATUE = 1;
			Collections.sort(traps);
			traps.remove(MAX_RECORDS - 1);
			STATUE = 0;
		}
		traps.add(0, trapRecord);
		fireTableDataChanged();
	}

	/**
	 * Record a trap in the received-traps table if it isn't there yet and
	 * pass it to the result view's filter.
	 *
	 * @param trap trap to add
	 * @param time time the trap was received
	 */
	public synchronized void addTrap(PduBase trap, long time) {
		// Records are keyed by the PDU. For a repeated key the first record stays stored, but
		// every record is still passed to the filter.
		TrapRecord tempRecord = new TrapRecord(trap);
		tempRecord.setIpAddress(getIpAddress(trap));
		if (!receivedTraps.containsKey(trap)) {
			receivedTraps.put(trap, tempRecord);
		}
		// The time is set after the put, but on the same object, so a newly stored record also
		// gets it.
		tempRecord.setTime(new Date(time));
		resultView.filter(tempRecord);

	}

	/**
	 * Same as the overload above, but sets no receive time on the record.
	 */
	public synchronized void addTrap(PduBase trap) {
		TrapRecord tempRecord = new TrapRecord(trap);
		tempRecord.setIpAddress(getIpAddress(trap));
		if (!receivedTraps.containsKey(trap)) {
			receivedTraps.put(trap, tempRecord);
		}
		resultView.filter(tempRecord);
	}

	public Vector getTraps() {
		return traps;
	}

	/**
	 * get the trap records collected in the hashtable
	 */
	public Collection getReceivedTrapsCollection() {
		// This is a live view of the hashtable, not a snapshot.
		return receivedTraps.values();
	}

	public int getColumnCount() {
		return columnNames.length;
	}


	/**
	 * get description from the trap object
	 *
	 * @param pdu the trap pdu
	 * @return description for the trap pdu
	 */
	public static String getDescription(PduBase pdu) {
		String des = "";

		MibBrowserConfig config = MainFrame.getConfig();

		if (pdu instanceof SnmpV1Trap) {
			SnmpV1Trap trap = (SnmpV1Trap) pdu;
			int generic = trap.getGeneric();
			// Generic code 6 is SNMPv1 enterpriseSpecific. The mask prints the specific code as
			// unsigned 32-bit, so -1 shows as 4294967295.
			if (generic == 6) {
				des = "Specific: " + (trap.getSpecific() & 0xFFFFFFFFL);
			} else {
				des = trap.getGenericString();
				if (des == null) {
					des = "Unknown generic code:" + trap.getGeneric();
				}
			}
			// A translated name takes priority, and the enterprise OID is not appended then.
			String temp = MibLoader.translateSnmpV1Trap(trap);
			if (temp != null) {
				return temp;
			}
			Oid tempoid = trap.getEnterprise();
			if (tempoid != null) {
				des += "; " + abbreviateOid(tempoid, config.getDefaultCharacterNum());
			}

			return des;

		} else {
			//V2 or v3
			TrapV2PDU trap = (TrapV2PDU) pdu;
			Oid oid = trap.getSnmpTrapOID();
			if (oid == null) {
				des = "trapOID: ";
			} else {
				des = "trapOID: " + abbreviateOid(oid, config.getDefaultCharacterNum());
			}
		}
		return des;
	}

	/**
	 * Abbreviate the OID with at most cnt nodes
	 *
	 * @param oid oid to be processed. It will show like 1.3.6.1.2.1.1
	 * @param cnt at most how many nodes to display.
	 * @return abbreviated OID string. It shows like ...2.1.1
	 */
	private static String abbreviateOid(Oid oid, int cnt) {
		// Keeps the last cnt nodes. For example, "1.3.6.1.2.1.1" with cnt 3 gives "...2.1.1", and
		// cnt 0 gives "..".
		String oidString = MibLoader.translateOID(oid);
		StringTokenizer strTokenizer = new StringTokenizer(oidString, ".");
		int size = strTokenizer.countTokens();
		if (size > cnt) {
			String[] tokens = new String[size];
			int i = 0;
			while (strTokenizer.hasMoreTokens()) {
				tokens[i++] = strTokenizer.nextToken();
			}

			StringBuffer buf = new StringBuffer("...");
			for (i = 0; i < cnt; i++) {
				buf.append(tokens[tokens.length - cnt + i]).append(".");
			}
			buf.deleteCharAt(buf.length() - 1);
			return buf.toString();
		}

		return oidString;
	}


	/**
	 * get the ip address from the trap object
	 */
	public static String getIpAddress(PduBase pdu) {
		String ip = "";

		if (pdu instanceof SnmpV1Trap) {
			SnmpV1Trap trap = (SnmpV1Trap) pdu;
			ip = trap.getIpAddress().toString();
		} else {
			//V2 or v3
			TrapV2PDU trap = (TrapV2PDU) pdu;
			ip = trap.getSourceAddress();
		}

		return ip;
	}


	/**
	 * get value from Trap object
	 */
	public Object getValueAt(int row, int col) {
		if (traps == null) return null;
		if (traps.isEmpty()) return null;
		TrapRecord tempRecord = (TrapRecord) traps.get(row);

		if (col == 0) {
			// Description
			return getDescription(tempRecord.getTrap());
		} else if (col == 1) {
			//source
			return tempRecord.getIpAddress();
		} else if (col == 2) {
			Date time = tempRecord.getTime();
			return time.toString();
		}
		return null;
	}


	public int getRowCount() {
		if (traps == null) return 0;
		if (traps.isEmpty()) return 0;
		return traps.size();
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class getColumnClass(int col) {
		return getValueAt(0, col).getClass();
	}

	/**
	 * Empties only the displayed records. receivedTraps and SORTINDEX are left unchanged.
	 */
	public synchronized void clear() {


		STATUE = NOT_SORTED;
		traps.clear();

		fireTableDataChanged();
	}

	/**
	 * An arrow is shown only on the sorted column, and only while the state is ASCENDING or
	 * DESCENDING.
	 */
	private Icon getSortIcon(int columnIndex, int size) {

		boolean descending = (STATUE == DESCENDING);
		if (STATUE == DESCENDING || STATUE == ASCENDING) {
			if (SORTINDEX == columnIndex) {
				return new ArrowIcon(descending, size, 1);
			}
		}

		return null;
	}

	// accessor used by the header renderer
	static Icon sortIconFor(TrapSettings model, int columnIndex, int size) {
		return model.getSortIcon(columnIndex, size);
	}
}
