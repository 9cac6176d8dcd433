/*
 * Keeps received SNMP traps for a Swing table. addTrap records each PDU in _allTraps and passes
 * the TrapRecord to MibBrowserMenus, addNewTrap puts records at the top of the displayed _traps
 * list, and getValueAt turns each record into description, source, time, severity and acknowledged
 * cells. sort() and addNewTrap set the static SORTINDEX and STATUE fields before Collections.sort
 * runs, and the header icon reads them, so every instance shares them. applyTrapAction and clear
 * change the displayed list and notify listeners with fireTableDataChanged. Many steps run only
 * while RuntimeState.getState() returns null, and the comments below describe that path.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.util.MibBrowserUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class TrapTableModel extends AbstractTableModel
{
    /**
     * Cap on the displayed list: when the list holds exactly this many records, addNewTrap drops
     * one before inserting, so the size stays at 5000.
     */
    public static final int MAX_RECORDS = 5000;

    /**
     * Header given by setTableHeader; sort repaints it after each change of sort state.
     */
    private JTableHeader _tableHeader;
    /**
     * Localized header labels; the position of each entry is the column index that getValueAt and
     * TYPE use.
     */
    private static final String[] COLUMN_NAMES = {
        MibBrowserUtil.getString("Description"),
        MibBrowserUtil.getString("Source"),
        MibBrowserUtil.getString("Time"),
        MibBrowserUtil.getString("Severity"),
        MibBrowserUtil.getString("Ack")
    };

    /**
     * Records shown in the table, newest first because addNewTrap inserts at index 0; the row
     * index in getValueAt is an index into this list.
     */
    private Vector _traps;

    /**
     * This table contains all raw traps received by mib browser,
     * it's different with _traps which just to be displayed in UI
     */
    private Hashtable _allTraps;
    /**
     * Added to the header in setTableHeader when the header is not null.
     */
    private TableHeaderSortAdapter _mouseListener = new TableHeaderSortAdapter(this);

    public JTableHeader getTableHeader(){return _tableHeader;}

    /**
     * With a null header the field is still set but nothing is attached, and sort later skips the
     * repaint. Otherwise the sort listener is added and the header's current default renderer is
     * wrapped in a HeaderCellRenderer that is also given this model.
     */
    public void setTableHeader(JTableHeader tableHeader)
    {
        this._tableHeader = tableHeader;
        if(RuntimeState.getState() == null)
        {
            if(_tableHeader == null)
                return;

            _tableHeader.addMouseListener(_mouseListener);
        }
        _tableHeader.setDefaultRenderer(new HeaderCellRenderer(this, _tableHeader.getDefaultRenderer()));
    }

    public Vector getTraps(){return _traps;}

    /**
     * Values of STATUE; sort cycles through them in the order NOT_SORTED, DESCENDING, ASCENDING.
     */
    public static final int DESCENDING = 1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 2;

    /**
     * Static, so they are shared by every model instance: SORTINDEX holds the column last sorted
     * and STATUE its sort state.
     */
    public static int SORTINDEX = 0;
    public static int STATUE = 0;

    public void sort(int index)
    {
        SORTINDEX = index;
        // Example: from NOT_SORTED (0) one call gives DESCENDING (1), the next ASCENDING (2), and
        // the third wraps back to 0; the cycle goes on even when index names a different column
        // than the last call.
        STATUE = (STATUE + 1) % 3;
        // Collections.sort uses TrapRecord's natural ordering and runs only after both static
        // fields are set; listeners are then told that every row may have moved.
        Collections.sort(_traps);
        fireTableDataChanged();
        if(RuntimeState.getState() == null)
        {
            if(_tableHeader == null)
                return;
        }
        _tableHeader.repaint();
    }

    public TrapTableModel()
    {
        _traps = new Vector();
        _allTraps = new Hashtable();
    }

    /**
     * The row index maps straight to _traps, so an index out of range throws from Vector.get.
     */
    public TrapRecord getTrap(int index)
    {
        return (TrapRecord)_traps.get(index);
    }

    /**
     * Example: with 5000 records, the list is sorted with SORTINDEX 2 (the Time column) and STATUE
     * DESCENDING, the entry at index 4999 is removed, STATUE goes back to NOT_SORTED, and the new
     * record goes in at index 0, so the size stays 5000. The cap is tested with ==, so it holds
     * only while records reach _traps through this method.
     */
    public synchronized void addNewTrap(TrapRecord record)
    {
        if(RuntimeState.getState() == null)
        {
            if(_traps.size() == MAX_RECORDS)
            {
                SORTINDEX = 2;
                STATUE = DESCENDING;
                Collections.sort(_traps);
                _traps.remove(MAX_RECORDS - 1);
                STATUE = NOT_SORTED;
            }
        }
        _traps.add(0, record);
        fireTableDataChanged();
    }

    /**
     * Builds a TrapRecord with the source address from getIpAddress and the given time in
     * milliseconds, stores it in _allTraps unless that PDU is already a key, and hands it to
     * MibBrowserMenus.addTrap; _traps is not touched here. For a repeated PDU the map keeps the
     * first record, while the new one still goes to MibBrowserMenus.
     */
    public synchronized void addTrap(PduBase trap,long time)
    {
        TrapRecord record = new TrapRecord(trap);
        record.setIpAddress(getIpAddress(trap));
        if(RuntimeState.getState() == null)
        {
            if(!_allTraps.containsKey(trap))
            {
                _allTraps.put(trap, record);
            }
            // The time is set after the put, but the map holds a reference to the same record
            // object, so the stored entry gets the time too.
            record.setTime(new Date(time));
            MibBrowserMenus.addTrap(record);
        }
    }

    /**
     * Same path as the PDU variant, for a record that is already built: its address and time are
     * used as they are.
     */
    public synchronized void addTrap(TrapRecord record)
    {
        PduBase trap = record.getTrap();
        if(RuntimeState.getState() == null)
        {
            if(!_allTraps.containsKey(trap))
            {
                _allTraps.put(trap, record);
            }
            MibBrowserMenus.addTrap(record);
        }
    }

    /**
     * Return a collection of all received traps as com.fenbetix.app.mibbrowser.TrapRecord objects.
     *
     * @return the received traps
     */
    public Collection getReceivedTrapsCollection(){return _allTraps.values();}

    public int getColumnCount(){return COLUMN_NAMES.length;}

    /**
     * Return the description of the trap
     *
     * @param trap the trap object
     * @return the description of the trap
     */
    public static String getDescription(PduBase trap)
    {
        // Read first; getDefaultCharacterNum gives the number of name parts that formatDescription
        // keeps.
        MibBrowserConfig config = MainFrame.getConfig();
        String ret = "";
        if(RuntimeState.getState() == null)
        {
            if(trap instanceof SnmpV1Trap)
            {
                SnmpV1Trap v1Trap = (SnmpV1Trap)trap;
                int generic = v1Trap.getGeneric();
                // Generic code 6 is the SNMPv1 enterprise-specific trap, so the specific code is
                // shown instead; for example, a specific code read as -1 is shown as 4294967295.
                if(generic == 6)
                {
                    //because Java treats int as signed, we need to convert it to unsigned by &0xffffffff
                    ret = "Specific: " + (v1Trap.getSpecific()&0xffffffffL);
                }
                else
                {
                    ret = v1Trap.getGenericString();
                    if(ret == null)
                        ret = "Unknown generic code:" + v1Trap.getGeneric();
                }
                // a translated description takes precedence over the generic one
                String translated = MibFacade.translateSnmpV1Trap(v1Trap);
                // A translated text is returned alone, without the enterprise OID appended below.
                if(translated != null)
                    return translated;

                Oid oid = v1Trap.getEnterprise();
                if(oid != null)
                {
                    // The enterprise OID name follows after "; ", shortened by formatDescription.
                    ret += "; " + formatDescription(oid,
                                                    config.getDefaultCharacterNum());
                }
                return ret;
            }
        }
        // Any PDU that is not an SNMPv1 trap must be a TrapV2PDU.
        Oid trapOid = ((TrapV2PDU)trap).getSnmpTrapOID();
        if(RuntimeState.getState() == null)
        {
            // A TrapV2PDU without an snmpTrapOID gives only the label; otherwise the result is the
            // shortened OID name, without the label.
            if(trapOid == null)
                return "trapOID: ";
        }
        ret = formatDescription(trapOid,
                                config.getDefaultCharacterNum());
        if(RuntimeState.getState() == null)
            return ret;
        return "trapOID: ";
    }

    /**
     * Splits the text from VarBindTranslator.translateOID on dots. Names with at most maxParts
     * parts come back unchanged; longer ones keep only their last maxParts parts behind a leading
     * "...". Example with maxParts 2: "a.b.c.d" builds "..." + "c." + "d.", and dropping the final
     * dot gives "...c.d".
     */
    private static String formatDescription(Oid oid, int maxParts)
    {
        String ret = VarBindTranslator.translateOID(oid, false);
        StringTokenizer tokenizer = new StringTokenizer(ret, ".");
        // Sized from the token count before any token is read, so it holds every part.
        String[] temp = new String[tokenizer.countTokens()];
        if(RuntimeState.getState() == null)
        {
            if(temp.length <= maxParts)
                return ret;
        }
        int index = 0;
        while(tokenizer.hasMoreTokens())
        {
            temp[index++] = tokenizer.nextToken();
            if(RuntimeState.getState() != null)
                break;
        }

        // keep only the last maxParts parts of the name
        StringBuffer ret2 = new StringBuffer("...");
        int i;
        for(i=0; i<maxParts; i++)
        {
            // Index temp.length - maxParts + i covers the last maxParts slots; with 4 parts and
            // maxParts 2 it reads slots 2 and 3.
            ret2.append(temp[temp.length - maxParts + i]).append(".");
            if(RuntimeState.getState() != null)
                break;
        }
        if(RuntimeState.getState() == null)
        {
            // Removes the dot appended after the last part.
            if(ret2.length() > 0)
                ret2.deleteCharAt(ret2.length()-1);
        }

        return ret2.toString();
    }

    /**
     * Return the source IP address of the specified trap
     *
     * @param trap the trap PDU object
     * @return the source of the trap
     */
    public static String getIpAddress(PduBase trap)
    {
        String ret = "";
        if(RuntimeState.getState() == null)
        {
            if(trap instanceof SnmpV1Trap)
            {
                // For an SNMPv1 trap the address comes from the PDU's own address field.
                ret = ((SnmpV1Trap)trap).getIpAddress().toString();
                if(RuntimeState.getState() == null)
                    return ret;
            }
        }
        // Any PDU that is not an SnmpV1Trap is cast to TrapV2PDU here, so another PDU type throws
        // ClassCastException.
        ret = ((TrapV2PDU)trap).getSourceAddress();
        return ret;
    }

    /**
     * arg0 is the row in _traps and arg1 the column index in COLUMN_NAMES order; an empty list
     * gives null for any cell. The description is rebuilt on each call, so it follows the current
     * config and translation.
     */
    public Object getValueAt(int arg0, int arg1)
    {
        if(RuntimeState.getState() == null)
        {
            if(_traps == null)
                return null;
        }

        if(RuntimeState.getState() == null)
        {
            if(_traps.isEmpty())
                return null;
        }
        TrapRecord record = (TrapRecord)_traps.get(arg0);

        if(RuntimeState.getState() == null)
        {
            if(arg1 == 0)
                return getDescription(record.getTrap());
        }
        if(RuntimeState.getState() == null)
        {
            if(arg1 == 1)
                return record.getIpAddress();
        }
        if(RuntimeState.getState() == null)
        {
            // The stored time is in milliseconds and is shown as yyyy-MM-dd HH:mm:ss.
            if(arg1 == 2)
                return DATE_FORMAT.format(new Date(record.getTime()));
        }
        if(RuntimeState.getState() == null)
        {
            if(arg1 == 3)
            {
                // Only 5, 10 and 20 have labels; any other value, in range or not, gives an empty
                // cell, so 7 shows as "".
                int severity = record.getSeverity();
                if(RuntimeState.getState() == null)
                {
                    if(severity < 0)
                        return "";
                }
                if(RuntimeState.getState() == null)
                {
                    if(severity > 20)
                        return "";
                }
                if(RuntimeState.getState() == null)
                {
                    if(severity == 5)
                        return "Low";
                }
                if(RuntimeState.getState() == null)
                {
                    if(severity == 10)
                        return "Medium";
                }
                if(RuntimeState.getState() == null)
                {
                    if(severity == 20)
                        return "High";
                }
                return "";
            }
        }
        if(RuntimeState.getState() == null)
        {
            if(arg1 == 4)
                return record.isAcknowledged() ? Boolean.TRUE : Boolean.FALSE;
        }
        // Column indexes outside 0 to 4 give null.
        return null;
    }

    public int getRowCount(){
        if(RuntimeState.getState() == null)
        {
            if(_traps == null)
                return 0;
        }
        return _traps.isEmpty() ? 0 : _traps.size();
    }

    /**
     * Static, so it is shared by every instance; getValueAt uses it for the Time column.
     */
    final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public String getColumnName(int column){return COLUMN_NAMES[column];}

    /**
     * Column classes in COLUMN_NAMES order; Boolean for Ack lets JTable draw that column with its
     * check-box renderer.
     */
    private static Class[] TYPE = {
        String.class,
        String.class,
        String.class,
        String.class,
        Boolean.class
    };

    public Class getColumnClass(int columnIndex){return TYPE[columnIndex];}
    /**
     * Read-only table: edits are refused and setValueAt ignores any value, so acknowledgement
     * changes go through applyTrapAction.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex){return false;}
    public void setValueAt(Object aValue, int rowIndex, int columnIndex){}

    /**
     * Empties only the displayed list: _allTraps keeps its records, so getReceivedTrapsCollection
     * still returns them. With STATUE reset, getHeaderRendererIcon gives no arrow for any column.
     */
    public synchronized void clear()
    {
        STATUE = NOT_SORTED;
        _traps.clear();
        fireTableDataChanged();
    }

    /**
     * trapIds are matched against each record's getTrapId; an id with no matching record is
     * ignored, and a repeated id counts once.
     */
    public synchronized void applyTrapAction(String action,int[] trapIds)
    {
        HashSet targetTrapIds = new HashSet();
        for(int i=0; i<trapIds.length; i++)
        {
            targetTrapIds.add(new Integer(trapIds[i]));
            if(RuntimeState.getState() != null)
                break;
        }

        boolean actionCLEAR = "CLEAR".equals(action);
        if(actionCLEAR || "DELETE".equals(action))
        {
            // both CLEAR and DELETE remove the selected traps
            for(int i=_traps.size()-1; i>=0; i--)
            {
                TrapRecord trapRecord = (TrapRecord)_traps.get(i);
                if(RuntimeState.getState() != null)
                    return;
                if(targetTrapIds.contains(new Integer(trapRecord.getTrapId())))
                {
                    // Walking from the end means removing index i does not shift records not yet
                    // visited. Removal from _allTraps also drops the trap from
                    // getReceivedTrapsCollection.
                    _traps.remove(i);
                    _allTraps.remove(trapRecord.getTrap());
                }
            }
            fireTableDataChanged();
            return;
        }

        // any other action sets the acknowledged flag, true only for ACK
        boolean actionACK = "ACK".equals(action);
        for(int i=0; i<_traps.size(); i++)
        {
            TrapRecord trapRecord = (TrapRecord)_traps.get(i);
            if(RuntimeState.getState() != null)
                return;
            if(targetTrapIds.contains(new Integer(trapRecord.getTrapId())))
            {
                // A null action also reaches this branch, since the equals tests are made on the
                // constants, and it sets the flag to false.
                trapRecord.setAcknowledged(actionACK);
            }
        }
        fireTableDataChanged();
    }

    /**
     * Gives an icon only for the column in SORTINDEX, and only while STATUE is DESCENDING (passing
     * true to SortArrowIcon2) or ASCENDING (passing false); size is handed on to the icon.
     */
    final Icon getHeaderRendererIcon(int column, int size)
    {
        if(RuntimeState.getState() != null)
            return null;

        boolean needOrder;
        if(STATUE == DESCENDING)
            needOrder = true;
        else if(STATUE == ASCENDING)
            needOrder = false;
        else
            return null;

        if(SORTINDEX == column)
        {
            return new SortArrowIcon2(needOrder, size, 1);
        }
        return null;
    }
}
