/*
 * Table model for received SNMP traps, with Description, Source and Time columns, keeping
 * TrapRecords newest-first in a Vector capped at MAX_RECORDS. addTrap wraps a trap, keeps the
 * first record per trap in receivedTraps and hands it to MibBrowserMenus, while addNewTrap inserts
 * rows into the table. Sort column and state live in static fields shared by all instances; sort
 * cycles the state and reorders the Vector with Collections.sort. The header renderer reads that
 * state through sortIconFor to draw an arrow.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.BuildFlags;
import com.fenbetix.snmp.OID;
import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.snmp.PDU;
import com.fenbetix.snmp.TrapPdu;
import com.fenbetix.util.MibBrowserUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class TrapTableModel extends AbstractTableModel {

    /**
     * Once the list reaches this size, addNewTrap drops one record before inserting, so the size
     * never goes past it.
     */
    public static final int MAX_RECORDS = 5000;

    public static final int DESCENDING = 1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 2;

    /**
     * Static, so every instance shares the same sort column and the same state, 0, 1 or 2.
     */
    public static int SORTINDEX = 0;
    public static int STATUE = 0;

    private JTableHeader tableHeader;

    private static final String[] columnNames = new String[]{
            MibBrowserUtil.getString("Description"),
            MibBrowserUtil.getString("Source"),
            MibBrowserUtil.getString("Time")
    };
    private Vector traps;
    private Hashtable receivedTraps;
    /**
     * Registered on the table header by setTableHeader.
     */
    private ColumnHeaderSortListener headerMouseListener = new ColumnHeaderSortListener(this, null);

    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public JTableHeader getTableHeader() {
        return tableHeader;
    }

    /**
     * A null header is stored but gets no listener; otherwise the existing renderer is wrapped, so
     * header cells show the icon from sortIconFor.
     */
    public void setTableHeader(JTableHeader tableHeader) {
        this.tableHeader = tableHeader;
        if (tableHeader == null) {
            return;
        }
        tableHeader.addMouseListener(headerMouseListener);
        tableHeader.setDefaultRenderer(new TableIconRenderer(this, tableHeader.getDefaultRenderer()));

    }

    public Vector getTraps() {
        return traps;
    }

    /**
     * Each call advances STATUE 0→1→2→0, whatever the column; from state 2 the next click gives 0,
     * which removes the arrow. The Vector is then reordered by TrapRecord's natural order.
     */
    public void sort(int column) {
        this.SORTINDEX = column;
        STATUE = (STATUE + 1) % 3;
        Collections.sort(this.traps);
        this.fireTableDataChanged();
        if (tableHeader == null) {
            return;
        }
        tableHeader.repaint();
    }

    public TrapTableModel() {
        traps = new Vector();
        receivedTraps = new Hashtable();
    }

    public BuildFlags getTrap(int row) {
        return ((TrapRecord) traps.get(row)).getTrap();
    }

    /**
     * When full, it sorts by column 2 with STATUE 1, removes whatever sits at the last index, and
     * resets STATUE to 0. The new record then goes in at index 0, so the newest record is always
     * row 0.
     */
    public synchronized void addNewTrap(TrapRecord tr) {
        if (traps.size() == MAX_RECORDS) {
            this.SORTINDEX = 2;
            this.STATUE = 1;
            Collections.sort(this.traps);
            traps.remove(MAX_RECORDS - 1);
            this.STATUE = 0;
        }
        traps.add(0, tr);
        fireTableDataChanged();
    }

    /**
     * Only the first record for a given trap key is stored in receivedTraps, but every record,
     * duplicates included, is passed on to MibBrowserMenus. The time is set on the new record
     * after the map insert.
     */
    public synchronized void addTrap(BuildFlags trap, long timeInMs) {
        TrapRecord tr = new TrapRecord(trap);
        tr.setIpAddress(getIpAddress(trap));

        if (!receivedTraps.containsKey(trap)) {
            receivedTraps.put(trap, tr);
        }
        tr.setTime(new Date(timeInMs));

        MibBrowserMenus.addTrap(tr);
    }

    /**
     * Same as the timed overload, except that no time is set on the record.
     */
    public synchronized void addTrap(BuildFlags trap) {
        TrapRecord tr = new TrapRecord(trap);
        tr.setIpAddress(getIpAddress(trap));

        if (!receivedTraps.containsKey(trap)) {
            receivedTraps.put(trap, tr);
        }

        MibBrowserMenus.addTrap(tr);
    }

    public Collection getReceivedTrapsCollection() {
        return receivedTraps.values();
    }


    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * For v1 traps, generic code 6 shows the specific code as unsigned, so a specific of -1 gives
     * "Specific: 4294967295". A translation from OidTranslator replaces the text; without one, the
     * abbreviated enterprise OID is appended. Any other trap is cast to PDU and shows its
     * snmpTrapOID.
     */
    public static String getDescription(BuildFlags trap) {
        MibBrowserConfig config = MainFrame.getConfig();

        String description = "";
        if (trap instanceof TrapPdu) {
            TrapPdu oldTrap = (TrapPdu) trap;
            // generic code 6: enterprise specific trap
            if (oldTrap.getGeneric() == 6)
                description = "Specific: " + (oldTrap.getSpecific() & 0xffffffffL);
            else {
                description = oldTrap.getGenericString();
                if (description == null)
                    description = "Unknown generic code:" + oldTrap.getGeneric();
            }
            String tempDescription = OidTranslator.translateSnmpV1Trap(oldTrap);
            if (tempDescription != null)
                description = tempDescription;
            else {
                OID enterpriseOID = oldTrap.getEnterprise();
                if (enterpriseOID != null) {
                    description += "; " + abbreviateOid(enterpriseOID, config.getDefaultCharacterNum());
                }
            }
        } else {
            OID oid = ((PDU) trap).getSnmpTrapOID();
            if (oid != null) {
                description = "trapOID: " + abbreviateOid(oid, config.getDefaultCharacterNum());
            } else
                description = "trapOID: ";
        }
        return description;
    }

    /**
     * Keeps only the last defaultNum dot-separated parts of the translated OID, after "...". For
     * "1.3.6.1.4.1.9" with 3, the seven tokens exceed 3, so parts 4, 5 and 6 are joined and the
     * trailing dot is removed, giving "...4.1.9".
     */
    private static String abbreviateOid(OID oid, int defaultNum) {
        String str = TrapReceiver2.translateOID(oid);

        StringTokenizer st = new StringTokenizer(str, ".");
        int iLen = st.countTokens();
        if (iLen <= defaultNum) {
            return str;
        }

        String[] oids = new String[iLen];
        int iTemp = 0;
        while (st.hasMoreTokens()) {
            oids[iTemp++] = st.nextToken();
        }

        StringBuffer shortOIDstr = new StringBuffer("...");
        for (int i = 0; i < defaultNum; i++) {
            shortOIDstr.append(oids[oids.length - defaultNum + i]).append(".");
        }
        shortOIDstr.deleteCharAt(shortOIDstr.length() - 1);

        return shortOIDstr.toString();
    }

    /**
     * v1 traps use their agent address field; other PDUs use their source address.
     */
    public static String getIpAddress(BuildFlags trap) {
        String ipAddress = "";
        if (trap instanceof TrapPdu) {
            ipAddress = ((TrapPdu) trap).getIpAddress().toString();
        } else {
            ipAddress = ((PDU) trap).getSourceAddress();
        }
        return ipAddress;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (traps == null) {
            return null;
        }
        // With no rows, null is returned for any index.
        if (traps.isEmpty()) {
            return null;
        }
        TrapRecord tr = (TrapRecord) traps.get(rowIndex);
        if (columnIndex == 0) {
            return getDescription(tr.getTrap());
        } else if (columnIndex == 1) {
            return tr.getIpAddress();
        } else if (columnIndex == 2) {
            return dateFormat.format(new Date(tr.getTime()));
        }

        return null;
    }


    public int getRowCount() {
        if (traps == null) {
            return 0;
        }
        return traps.isEmpty() ? 0 : traps.size();
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Uses the first row's value, so the answer is Object.class while the table is empty.
     */
    @Override
    public Class getColumnClass(int column) {
        Object value = getValueAt(0, column);
        return value == null ? Object.class : value.getClass();
    }


    /**
     * Resets STATUE and the rows only; receivedTraps and SORTINDEX are kept.
     */
    public synchronized void clear() {
        STATUE = 0;
        traps.clear();
        this.fireTableDataChanged();
    }

    private Icon getSortIcon(int col, int height) {
        boolean ascending = false;
        // No arrow when STATUE is 0 or the column is not the sort column; STATUE 1 draws ascending
        // and 2 draws descending.
        if (!(STATUE == 1)) {
            if (STATUE == 2)
                ascending = false;
            else
                return null;
        } else {
            ascending = true;
        }
        if (SORTINDEX != col) {
            return null;
        }
        return new SortArrowIcon(ascending, height, 1);
    }

    /**
     * Static entry point that lets the header renderer reach the private getSortIcon.
     */
    static Icon sortIconFor(TrapTableModel model, int col, int height) {
        return model.getSortIcon(col, height);
    }
}
