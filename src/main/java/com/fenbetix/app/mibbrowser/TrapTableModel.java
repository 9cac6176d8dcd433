package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.util.MibBrowserUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/*
 * Table model of the received traps.
 */

public class TrapTableModel
    extends AbstractTableModel
{

	
	/**
	 * Capacity of _traps; at this size addNewTrap drops one entry before inserting, so the list
	 * never grows past it.
	 */
	public static final int MAX_RECORDS = 5000;
	public static final int DESCENDING = 1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 2;
	/**
	 * Static, so shared by every instance; sort and addNewTrap set these before Collections.sort,
	 * and the header icon reads them.
	 */
	public static int SORTINDEX = 0;
	public static int STATUE = NOT_SORTED;
	
	private javax.swing.table.JTableHeader _tableHeader;

	public javax.swing.table.JTableHeader getTableHeader() {
		return _tableHeader;
	}

	/**
	 * Wraps the header's existing default renderer so sort arrows can be drawn; a null header
	 * leaves column clicks unhandled.
	 */
	public void setTableHeader(javax.swing.table.JTableHeader tableHeader) {
		_tableHeader = tableHeader;
		if (_tableHeader == null) return;
		_tableHeader.addMouseListener(_mouseListener);
		_tableHeader.setDefaultRenderer(new HeaderCellRenderer(this, _tableHeader.getDefaultRenderer()));
	}
	private static final String[] COLUMN_NAMES =
	    new String[]
	{
	    MibBrowserUtil.getString("Description"),
	    MibBrowserUtil.getString("Source"),
	    MibBrowserUtil.getString("Time"),
	    MibBrowserUtil.getString("Severity"),
	    MibBrowserUtil.getString("Ack")
	};

	private Vector _traps = new java.util.Vector();
	private Hashtable _allTraps = new Hashtable();
	/**
	 * Returns the live list; changes made through it fire no table events.
	 */
	public Vector getTraps()
	{
		return _traps;
	}
	private TableHeaderSortListener _mouseListener = new TableHeaderSortListener(this);

	
	public void sort(int columnIndex)
	  {
	    this.SORTINDEX = columnIndex;
	    // Each click advances 0→1→2→0: not sorted, descending, ascending, then not sorted again.
	    STATUE = (STATUE + 1) % 3;
	    Collections.sort(_traps);
	    fireTableDataChanged();
	    if(_tableHeader == null){ return; }
	    _tableHeader.repaint();
	  }
	/*
	 * Initializes TrapTableModel.
	 */

	public TrapTableModel()
	{
	}

	/*
	 * Get trap at position n
	 *
	 * @param inx the trap index
	 *
	 * @return trap entry at index inx
	 */

	public TrapEntry getTrap(int inx)
	{
		return (TrapEntry) _traps.get(inx);
	}

	/*
	 * Add new trap to the model.
	 *
	 * @param entry entry to be added
	 */

	public synchronized void addNewTrap(TrapEntry entry)
	{
		// ASCENDING is 2, the Time column index; after the sort one entry at index 4999 is
		// dropped, so the insert below restores size 5000. STATUE goes back to NOT_SORTED but
		// SORTINDEX stays 2.
		if(this._traps.size() == MAX_RECORDS){
			this.SORTINDEX = ASCENDING;
			this.STATUE = DESCENDING;
			Collections.sort(_traps);
			this._traps.remove(MAX_RECORDS - 1);
			this.STATUE = NOT_SORTED;
		}
		
		// Newest entry always goes to row 0.
		_traps.add(0, entry);
		fireTableDataChanged();
	}

	/*
	 * Add trap to the table model.
	 *
	 * @param trap trap PDU to be added
	 * @param time time the trap was received
	 */

	public synchronized void addTrap(PduBase trap, long time)
	{
		// Only the first entry per PDU is kept in _allTraps; this entry is not put in _traps here.
		TrapEntry entry = new TrapEntry(trap);
		entry.setIpAddress(getIpAddress(trap));
		if(!this._allTraps.containsKey(trap)){
			this._allTraps.put(trap, entry);
		}
		entry.setTime(new java.util.Date(time));
		MibBrowserMenus.addTrap(entry);
	}

	/*
	 * Add trap to the table model.
	 *
	 * @param entry trap entry to be added
	 */
	public synchronized void addTrap(TrapEntry entry)
	{
		PduBase trap = entry.getTrap();
		if(!this._allTraps.containsKey(trap)){
			this._allTraps.put(trap, entry);
		}
		MibBrowserMenus.addTrap(entry);
	}

	/*
	 * Return all traps received.
	 */

	public Collection getReceivedTrapsCollection()
	{
		return this._allTraps.values();
	}

	/*
	 * Get the number of columns in the table.
	 *
	 * @return number of columns
	 */

	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	public static String getDescription(PduBase trap)
	{
		String ret = "";
		MibBrowserConfig conf = MainFrame.getConfig();

		if(trap instanceof SnmpV1Trap)
		{
			SnmpV1Trap trapV1 = (SnmpV1Trap) trap;

			// Resolve generic trap code (group code)
			int genericType = trapV1.getGeneric();
			String translated;
			// Generic code 6 is enterpriseSpecific in SNMPv1, so the specific code is shown
			// instead of a generic name.
			if(genericType == 6)
			{
				// Masking prints the 32-bit code unsigned, e.g. -1 shows as 4294967295.
				ret = "Specific: " + (trapV1.getSpecific() & 0xFFFFFFFFL);
				translated = MibLoader.translateSnmpV1Trap(trapV1);
			}
			else
			{

				ret = trapV1.getGenericString();
				if(ret == null)
				{
					ret = "Unknown generic code:" + trapV1.getGeneric();
				}
				translated = MibLoader.translateSnmpV1Trap(trapV1);
			}
			// A MIB translation, when found, replaces the text built above.
			if(translated != null)
			{
				return translated;
			}
			Oid enterpriseOID = trapV1.getEnterprise();
			if(enterpriseOID != null)
			{
				ret += "; " + formatDescription(enterpriseOID, conf.getDefaultCharacterNum());
			}
		}
		else
		{
			// Any PDU that is not SnmpV1Trap is cast to TrapV2PDU; other types throw
			// ClassCastException.
			Oid trapOID = ((TrapV2PDU) trap).getSnmpTrapOID();
			if(trapOID == null)
			{
				return "trapOID: ";
			}
			ret = formatDescription(trapOID, conf.getDefaultCharacterNum());
		}
		return ret;
	}

	/**
	 * Keeps the last defaultCharacterNum dot-separated parts, e.g. "1.3.6.1.4" with 3 becomes
	 * "...6.1.4"; empty parts are not counted.
	 */
	private static String formatDescription(Oid trapOID, int defaultCharacterNum)
	{
		String desc = VarBindTranslator.translateOID(trapOID, false);
		StringTokenizer tokens = new StringTokenizer(desc, ".");
		int size = tokens.countTokens();
		if(size <= defaultCharacterNum)
		{
			return desc;
		}
		String[] s = new String[size];
		int inx = 0;
		while(tokens.hasMoreTokens())
		{
			s[inx++] = tokens.nextToken();
		}
		StringBuffer buf = new StringBuffer();
		buf.append("...");
		for(int i = 0; i < defaultCharacterNum; ++i)
		{
			buf.append(s[s.length - defaultCharacterNum + i]).append(".");
		}
		// Always true because of the "..."; removes the trailing dot.
		if(buf.length() > 0)
		{
			buf.deleteCharAt(buf.length() - 1);
		}
		return buf.toString();
	}

	/*
	 * Get an IP address from the trap.
	 */

	public static String getIpAddress(PduBase trap)
	{
		String ret = "";
		if(trap instanceof SnmpV1Trap)
		{
			SnmpV1Trap trapV1 = (SnmpV1Trap) trap;
			ret = trapV1.getIpAddress().toString();
		}
		else
		{
			ret = ((TrapV2PDU) trap).getSourceAddress();
		}
		return ret;
	}

	/*
	 * Get the value at a cell.
	 *
	 * @param rowInx row index for the cell
	 * @param colInx column index for the cell
	 *
	 * @return value at the cell
	 */

	public Object getValueAt(int rowInx, int colInx)
	{
		if(_traps == null)
		{
			return null;
		}
		if(_traps.isEmpty())
		{
			return null;
		}

		TrapEntry trapEntry = (TrapEntry) _traps.get(rowInx);

		if(colInx == 0)
		{
			return getDescription(trapEntry.getTrap());
		}

		if(colInx == 1)
		{
			return trapEntry.getIpAddress();
		}

		if(colInx == 2)
		{
			return DATE_FORMAT.format(new java.util.Date(trapEntry.getTime()));
		}
		if(colInx == 3)
		{
			int sv = trapEntry.getSeverity();
			// Only 5, 10 and 20 have labels; every other severity shows blank.
			if(sv < 0 || sv > 20)
			{
				return "";
			}
			if(sv == 5)
			{
				return "Low";
			}
			if(sv == 10)
			{
				return "Medium";
			}
			if(sv == 20)
			{
				return "High";
			}
			return "";
		}
		if(colInx == 4)
		{
			return trapEntry.isAcknowledged() ? Boolean.TRUE : Boolean.FALSE;
		}
		return null;
	}

	/*
	 * Get number of rows in the table
	 *
	 * @return number of rows
	 */

	public int getRowCount()
	{
		if(_traps == null)
		{
			return 0;
		}
		if(_traps.isEmpty())
		{
			return 0;
		}
		return _traps.size();
	}

	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/*
	 * Get column name for display in the header.
	 *
	 * @param index column index
	 *
	 * @return column name
	 */

	public String getColumnName(int index)
	{
		return COLUMN_NAMES[index];
	}

	/**
	 * Must stay aligned with COLUMN_NAMES; the Boolean Ack column renders as a check box.
	 */
	private static Class[] TYPE = new Class[]
	{String.class, String.class, String.class, String.class, Boolean.class};

	/*
	 * Get a class type for the column.
	 *
	 * @param colInx column index
	 *
	 * @return class of the column
	 */

	public Class getColumnClass(int colInx)
	{
		return TYPE[colInx];
	}

	/*
	 * Returns true if a cell is editable and false otherwise.
	 *
	 * @return true if a cell is editable and false otherwise.
	 */

	public boolean isCellEditable(int rowInx, int colInx)
	{
		return false;
	}

	/*
	 * Set new value to the cell.
	 */

	public void setValueAt(Object value, int rowInx, int colInx)
	{
		return;
	}

	/**
	 * _allTraps is kept, so cleared traps still appear in getReceivedTrapsCollection; SORTINDEX is
	 * not reset.
	 */
	public synchronized void clear()
	{
	    STATUE = NOT_SORTED;
		_traps.clear();
		fireTableDataChanged();
	}

	/*
	 * Apply action to listed selected traps
	 *
	 * @param action trap action, ACK, CLEAR or DELETE
	 * @param selectedRow ids of the traps to apply the action to
	 */
	public synchronized void applyTrapAction(String action, int[] selectedRow)
	{
		HashSet set = new HashSet();
		for(int i = 0; i < selectedRow.length; ++i)
		{
			set.add(new Integer(selectedRow[i]));
		}
		boolean isClear = "CLEAR".equals(action);
		if(isClear || "DELETE".equals(action))
		{
			// Walks backward so removals don't shift entries not yet visited. CLEAR and DELETE
			// behave the same here.
			for(int inx = this._traps.size() - 1; inx >= 0; inx--)
			{
				TrapEntry entry = (TrapEntry) this._traps.get(inx);
				if(set.contains(new Integer(entry.getTrapId())))
				{
					this._traps.remove(inx);
					this._allTraps.remove(entry.getTrap());
				}
			}
		}
		else
		{
			// Any action other than ACK, CLEAR or DELETE clears the acknowledged flag.
			boolean isAck = "ACK".equals(action);
			for(int inx = 0; inx < this._traps.size(); inx++)
			{
				TrapEntry entry = (TrapEntry) this._traps.get(inx);
				if(set.contains(new Integer(entry.getTrapId())))
				{
					entry.setAcknowledged(isAck);
				}
			}
		}
		fireTableDataChanged();
	}

	final javax.swing.Icon getHeaderRendererIcon(int column, int size)
	{
		// The icon's first argument is true exactly when STATUE is DESCENDING; unsorted columns
		// get no icon.
		boolean ascending = (STATUE == DESCENDING) ? true : false;
		if(STATUE != DESCENDING && STATUE != ASCENDING) return null;
		if(SORTINDEX == column) {
		   return new SortArrowIcon2(ascending, size, DESCENDING);
		}
		return null;
	}
}
