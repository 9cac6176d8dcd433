/*
 * Table model listing received traps in description, source, time and severity columns. It keeps
 * two stores: _traps holds the displayed rows, with the newest at index 0, and addNewTrap caps it
 * at MAX_RECORDS. _allTraps is filled by both addTrap methods, which register each PDU once and
 * then pass its wrapper to nd.addTrap. Sorting sets the static SORTINDEX and STATUE fields before
 * calling Collections.sort on lk's natural order; these fields also select the header icon and are
 * shared by every instance.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.c.a.gb;
import com.fenbetix.c.a.ie;
import com.fenbetix.c.a.ke;
import com.fenbetix.c.a.ne;
import com.fenbetix.c.a.tc;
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

public class TrapTableModel extends AbstractTableModel
{
    public static final int MAX_RECORDS = 5000;
    public static final int DESCENDING = 1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 2;

    /**
     * Column index used for sorting and for the header icon; 2 is the Time column.
     */
    public static int SORTINDEX = 0;

    /**
     * One of NOT_SORTED, DESCENDING or ASCENDING; sort() cycles it 0 → 1 → 2 → 0.
     */
    public static int STATUE = 0;

    private JTableHeader _tableHeader;

    private static final String[] COLUMN_NAMES = new String[]{MibBrowserUtil.getString("Description"),
            MibBrowserUtil.getString("Source"), MibBrowserUtil.getString("Time"), MibBrowserUtil.getString("Severity")};
    private Vector _traps; // list of lk

    /**
     * Hashtable keys use the PDU's equals and hashCode, so a PDU seen again keeps its first
     * wrapper.
     */
    private Hashtable _allTraps; // <com.fenbetix.c.a.ie, lk>

    private p _mouseListener = new p(this, null);


    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Every column is String, matching getValueAt, which returns only strings or null.
     */
    private static Class[] TYPE = new Class[]{String.class, String.class, String.class, String.class};

    public JTableHeader getTableHeader() {
        return _tableHeader;
    }

    /**
     * When MainFrame.z is 0, a null header returns early and a non-null one gets _mouseListener.
     * The header's current default renderer is then wrapped in a ul. With z non-zero, no listener
     * is added and the header must be non-null.
     */
    public void setTableHeader(JTableHeader tableheader) {
        _tableHeader = tableheader;
        JTableHeader header = _tableHeader;

        if (0 == MainFrame.z) {
            if (header == null) {
                return;
            }

            _tableHeader.addMouseListener(_mouseListener);
            header = _tableHeader;
        }

        header.setDefaultRenderer(new ul(this, _tableHeader.getDefaultRenderer()));
    }

    public Vector getTraps()
    {
        return _traps;
    }

    public void sort(int column)
    {
        SORTINDEX = column;
        // STATUE advances whatever the column, so a call with column 3 after DESCENDING on column
        // 1 gives ASCENDING; after NOT_SORTED the list is still re-sorted.
        TrapTableModel.STATUE = (TrapTableModel.STATUE + 1) % 3;

        Collections.sort(_traps);
        fireTableDataChanged();

        JTableHeader header = _tableHeader;

        if (0 == MainFrame.z) {
            if (header == null) {
                return;
            }

            header = _tableHeader;
        }

        // Repainted so the header renderer reflects the new SORTINDEX and STATUE.
        header.repaint();
    }

    public TrapTableModel()
    {

        _traps = new Vector();
        _allTraps = new Hashtable();
    }

    public lk getTrap(int row)
    {
        return (lk) _traps.get(row);
    }


    /**
     * Adds a trap at the top. Once MAX_RECORDS is reached, the traps are sorted
     * by time and the last one is dropped first.
     */
    public synchronized void addNewTrap(lk trap)
    {
        Vector traps = _traps;

        if (0 == MainFrame.z) {
            if (traps.size() == MAX_RECORDS) {
                // Sorts descending on the Time column so that the entry at index MAX_RECORDS-1 is
                // the one removed. STATUE then returns to 0, so no header icon shows, while
                // SORTINDEX stays 2.
                SORTINDEX = 2;
                STATUE = 1;
                Collections.sort(_traps);
                _traps.remove(MAX_RECORDS - 1);
                STATUE = 0;
            }

            traps = _traps;
        }

        // The newest trap goes on top; at the cap the size goes 5000 → 4999 → 5000.
        traps.add(0, trap);
        fireTableDataChanged();
    }

    /**
     * With MainFrame.z non-zero the new wrapper is dropped. Otherwise the PDU is registered only
     * if it is not already a key, and the wrapper is stamped with the given milliseconds and
     * passed to nd.addTrap. A repeated PDU therefore reaches nd as a wrapper that _allTraps does
     * not hold.
     */
    public synchronized void addTrap(ie trap, long time)
    {
        lk trapObject = new lk(trap);
        trapObject.setIpAddress(getIpAddress(trap));

        if (0 != MainFrame.z) {
            return;
        }else{
            if (!_allTraps.containsKey(trap)) {
                _allTraps.put(trap, trapObject);
            }

            trapObject.setTime(new Date(time));
            nd.addTrap(trapObject);
        }
    }

    /**
     * Same flow for a ready-made wrapper, whose time is left unchanged.
     */
    public synchronized void addTrap(lk trapObject)
    {

        ie trap = trapObject.getTrap();

        if (0 != MainFrame.z) {
            return;
        }else{
            if (!_allTraps.containsKey(trap)) {
                _allTraps.put(trap, trapObject);
            }
            nd.addTrap(trapObject);
        }
    }

    public Collection getReceivedTrapsCollection()
    {
        // A live view backed by the Hashtable, so later additions appear in it.
        return _allTraps.values();
    }

    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    /**
     * For ne PDUs, a gb translation replaces everything when present; otherwise the result is the
     * generic text plus the shortened enterprise OID. Any other PDU must be a ke, and it is
     * described by its shortened trap OID, or by "trapOID: " when it has none.
     */
    public static String getDescription(ie pdu)
    {
        String retVal = "";
        pb config = MainFrame.getConfig();

        if (pdu instanceof ne) {
            ne trap = (ne) pdu;

            int generic = trap.getGeneric();

            if (generic == 6) {
                // The specific code is read as unsigned 32-bit, so -1 prints as 4294967295.
                retVal = "Specific: " + (trap.getSpecific() & 0xffffffffL);
            } else {
                retVal = trap.getGenericString();
                if (retVal == null) {
                    retVal = "Unknown generic code:" + trap.getGeneric();
                }
            }

            String translated = gb.translateSnmpV1Trap(trap);
            if (translated != null) {
                return translated;
            }

            // unknown trap
            tc trapOID = trap.getEnterprise();
            if (trapOID != null) {
                retVal = retVal + "; " + formatDescription(trapOID, config.getDefaultCharacterNum());
            }
            return retVal;
        }

        tc trapOID = ((ke) pdu).getSnmpTrapOID();
        if (trapOID == null) {
            retVal = "trapOID: ";
            return retVal;
        }
        retVal = formatDescription(trapOID, config.getDefaultCharacterNum());
        return retVal;
    }

    /**
     * Keeps only the last showDigits parts of the translated OID, prefixed with "...".
     */
    private static String formatDescription(tc trapOID, int showDigits)
    {
        String trapDesc = hk.translateOID(trapOID, false);

        StringTokenizer t = new StringTokenizer(trapDesc, ".");

        // Find out how many tokens are in the string
        int tokensCount = t.countTokens();

        // With showDigits 3, "a.b.c.d.e" has 5 tokens and gives "...c.d.e", while 3 or fewer
        // tokens return the text unchanged. StringTokenizer skips empty tokens from doubled dots.
        if (tokensCount <= showDigits) {
            return trapDesc;
        }

        String[] sArray = new String[tokensCount];
        int i = 0;
        while (t.hasMoreTokens()) {
            sArray[i++] = t.nextToken();
        }

        StringBuffer ret = new StringBuffer("...");

        for (int j = 0; j < showDigits; ++j) {
            ret.append(sArray[sArray.length - showDigits + j]).append(".");
        }

        if (ret.length() > 0) {
            ret.deleteCharAt(ret.length() - 1);
        }
        return ret.toString();
    }

    /**
     * ne PDUs give their address field as text; any other PDU must be a ke and gives its source
     * address.
     */
    public static String getIpAddress(ie pdu)
    {
        if (pdu instanceof ne) {
            return ((ne) pdu).getIpAddress().toString();
        }

        return ((ke) pdu).getSourceAddress();
    }

    public Object getValueAt(int row, int column)
    {
        if (_traps == null) {
            return null;
        }

        if (_traps.isEmpty()) {
            return null;
        }

        lk value = (lk) _traps.get(row);

        if (column == 0) {
            return getDescription(value.getTrap());
        }

        if (column == 1) {
            return value.getIpAddress();
        }

        if (column == 2) {
            return DATE_FORMAT.format(new Date(value.getTime()));
        }

        if (column != 3) {
            return null;
        }

        // Only 5, 10 and 20 map to Low, Medium and High; any other value, such as 7 or -3, gives
        // an empty string.
        int severity = value.getSeverity();

        if (severity < 0) {
            return "";
        }

        if (severity > 20) {
            return "";
        }

        if (severity == 5) {
            return "Low";
        }

        if (severity == 10) {
            return "Medium";
        }

        if (severity == 20) {
            return "High";
        }

        return "";
    }

    /**
     * Returns the number of rows in the model. A JTable uses this method to
     * determine how many rows it should display. This method should be quick,
     * as it is called frequently during rendering.
     *
     * @return the number of rows in the model
     * @see #getColumnCount
     */
    public int getRowCount()
    {
        if (_traps == null) {
            return 0;
        }

        if (_traps.isEmpty()) {
            return 0;
        }
        return _traps.size();

    }

    /**
     * Returns the localized name of the given column.
     *
     * @param columnIndex column number of interest,
     *                    where 0 = first column
     * @return the column name
     */
    public String getColumnName(int columnIndex)
    {
        return COLUMN_NAMES[columnIndex];
    }

    public Class getColumnClass(int columnIndex)
    {
        return TYPE[columnIndex];
    }

    /**
     * Only the displayed rows are emptied; _allTraps and SORTINDEX remain, and resetting STATUE
     * removes the header icon.
     */
    public synchronized void clear()
    {

        STATUE = NOT_SORTED;
        _traps.clear();
        fireTableDataChanged();
    }

    /**
     * Returns a tl icon only for the SORTINDEX column while STATUE is DESCENDING or ASCENDING;
     * size and the constant 1 are passed to it unchanged.
     */
    private Icon getHeaderRendererIcon(int column, int size)
    {
        boolean descending;

        if (STATUE == DESCENDING) {
            descending = true;
        } else if (STATUE == ASCENDING) {
            descending = false;
        } else {
            return null;
        }

        if (SORTINDEX == column) {
            return new tl(descending, size, 1);
        }

        return null;
    }

    /**
     * Static entry, within the package, to the private icon lookup of a given model.
     */
    static Icon getHeaderIcon(TrapTableModel model, int column, int size)
    {
        return model.getHeaderRendererIcon(column, size);
    }
}
