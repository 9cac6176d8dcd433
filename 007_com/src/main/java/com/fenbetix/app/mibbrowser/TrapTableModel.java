/*
 * Table model that lists received SNMP traps in three columns: description, source and time.
 * addTrap and addTrapWithTime wrap a trap in a SortableRow, keep the first row for each trap in
 * trapRows, and hand the row to the ActionState given at construction. addEntry puts rows into the
 * displayed list, newest first, with at most 1000 rows. The sort column and sort state are static,
 * so every instance shares them, and sorting uses the rows' natural order through
 * Collections.sort. Descriptions are worked out on every getValueAt from the trap and the
 * configured OID display length.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.BuildFlags;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.V1Trap;
import com.fenbetix.protocol.snmp.V2Trap;
import com.fenbetix.util.AppUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class TrapTableModel
        extends AbstractTableModel
{

    public static final int MAX_ENTRIES = 1000;
    public static final int SORT_NONE = 0;
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;
    /**
     * sortState holds one of the SORT_ values: 0 for none, 1 for ascending, 2 for descending.
     */
    public static int sortColumn = 0;
    public static int sortCounter = 0;
    public static int sortState = 0;
    private JTableHeader tableHeader;
    private String[] columnNames;
    /**
     * These are the displayed rows, with the newest at index 0 after addEntry. trapRows maps each
     * trap to the first row created for it, and clear does not empty it.
     */
    private Vector entries;
    private Hashtable trapRows;
    private ThresholdChecker headerListener;
    private ActionState menuManager;

    public JTableHeader getTableHeader()
    {
        return tableHeader;
    }

    /**
     * Registers the header mouse listener and wraps the header's current renderer so that sort
     * icons can be drawn.
     */
    public void setTableHeader(JTableHeader header)
    {
        tableHeader = header;
        if (tableHeader != null)
        {
            tableHeader.addMouseListener(headerListener);
            TableCellRenderer defaultRenderer = tableHeader.getDefaultRenderer();
            IconCellRenderer renderer = new IconCellRenderer(this, defaultRenderer);
            tableHeader.setDefaultRenderer(renderer);
        }
    }

    public void sortByColumn(int column)
    {
        sortColumn = column;
        // Each call moves the state through 0, 1, 2, 0 and so on. Choosing a different column
        // continues from the previous state, so state 1 on column 0 becomes state 2 on column 1.
        sortState = ((sortState + 1) % 3);
        Collections.sort(entries);
        fireTableDataChanged();
        if (tableHeader != null)
        {
            tableHeader.repaint();
        }
    }

    /**
     * This constructor leaves menuManager null, so addTrap and addTrapWithTime need a model built
     * with the ActionState constructor.
     */
    public TrapTableModel()
    {
        columnNames = new String[]
                {
                        AppUtils.getMessage("Description"), AppUtils.getMessage("Source"),
                        AppUtils.getMessage("Time")
                };
        entries = new Vector();
        trapRows = new Hashtable();
        headerListener = new ThresholdChecker(this, null);
    }

    public TrapTableModel(ActionState manager)
    {
        columnNames = new String[]
                {
                        AppUtils.getMessage("Description"), AppUtils.getMessage("Source"),
                        AppUtils.getMessage("Time")
                };
        entries = new Vector();
        trapRows = new Hashtable();
        headerListener = new ThresholdChecker(this, null);
        menuManager = manager;
    }

    public BuildFlags getTargetAt(int row)
    {
        SortableRow entry = (SortableRow) entries.get(row);
        return entry.getBinding();
    }

    public synchronized void addEntry(SortableRow row)
    {
        if (entries.size() == 1000)
        {
            // drop the oldest entry once the table is full
            sortColumn = 2;
            sortState = 1;
            // The entry that ends up at index 999 after sorting by column 2 in state 1 is removed.
            // Afterwards sortState is back to 0, sortColumn stays 2, and the list keeps that
            // sorted order.
            Collections.sort(entries);
            entries.remove(999);
            sortState = 0;
        }
        // New rows go in front, and the removal above keeps the list at 1000 rows at most.
        entries.add(0, row);
        fireTableDataChanged();
    }

    public synchronized void addTrapWithTime(BuildFlags trap, long time)
    {
        SortableRow row = new SortableRow(trap);
        row.setLabel(getSourceName(trap));
        // A trap seen again keeps its first row in trapRows, but the new row is still passed on.
        if (!trapRows.containsKey(trap))
        {
            trapRows.put(trap, row);
        }
        Date timestamp = new Date(time);
        // Only this method sets a timestamp from the caller; addTrap leaves whatever SortableRow
        // starts with.
        row.setTimestamp(timestamp);
        menuManager.filterAndAddTrap(row);
    }

    public synchronized void addTrap(BuildFlags trap)
    {
        SortableRow row = new SortableRow(trap);
        row.setLabel(getSourceName(trap));
        if (!trapRows.containsKey(trap))
        {
            trapRows.put(trap, row);
        }
        menuManager.filterAndAddTrap(row);
    }

    public Vector getEntries()
    {
        return entries;
    }

    public Collection getEntryValues()
    {
        return trapRows.values();
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public static String describeTrap(BuildFlags trap)
    {
        int debugLevel = MainFrame.controlFlag;
        String description = "";
        BrowserConfig config = MainFrame.getConfig();
        if ((trap instanceof V1Trap))
        {
            V1Trap v1Trap = (V1Trap) trap;
            typeText:
            {
                // Generic type 6 shows the specific type as an unsigned 32-bit number, so -1
                // becomes "Specific: 4294967295". Other types use the generic type name or an
                // "Unknown generic code:" text.
                if (v1Trap.getGenericType() == 6)
                {
                    description = "Specific: " + (0xffffffffL & (long) (v1Trap.getSpecificType()));
                    if (debugLevel == 0)
                    {
                        break typeText;
                    }
                }
                description = v1Trap.getGenericTypeName();
                if (description == null)
                {
                    description = "Unknown generic code:" + v1Trap.getGenericType();
                }
            }
            String trapName = MibUtil.getTrapDescription(v1Trap);
            // A trap description from the loaded MIBs replaces the text. With controlFlag at zero
            // it is returned without the enterprise OID.
            if (trapName != null)
            {
                description = trapName;
                if (debugLevel == 0)
                {
                    return description;
                }
            }
            SnmpOID enterprise = v1Trap.getEnterprise();
            if (enterprise != null)
            {
                // Otherwise the enterprise OID is appended, shortened to the configured number of
                // name parts.
                description = description + "; " + abbreviateOid(enterprise, config.getOidDisplayLength());
            }
            return description;
        } else
        {
            // Any trap that is not a V1Trap is treated as a V2Trap. Without a trap OID the text is
            // just "trapOID: ".
            SnmpOID trapOid = ((V2Trap) trap).getTrapOid();
            if (trapOid != null)
            {
                description = "trapOID: " + abbreviateOid(trapOid, config.getOidDisplayLength());
                if (debugLevel == 0)
                {
                    return description;
                }
            }
            description = "trapOID: ";
        }
        return description;
    }

    // Keeps only the last "parts" components of the OID name, prefixed with "..."
    private static String abbreviateOid(SnmpOID oid, int parts)
    {
        int debugLevel = MainFrame.controlFlag;
        String name = TrapReceiver2.getOidName(oid);
        StringTokenizer tokenizer = new StringTokenizer(name, ".");
        int tokenCount = tokenizer.countTokens();
        // For example, "iso.org.dod.internet.mgmt" with parts 2 gives "...internet.mgmt". A name
        // with 2 or fewer parts is returned unchanged.
        if (tokenCount <= parts)
        {
            return name;
        }
        String[] tokens = new String[tokenCount];
        int index = 0;
        do
        {
            if (!tokenizer.hasMoreTokens())
            {
                break;
            }
            int nextIndex = index + 1;
            tokens[index] = tokenizer.nextToken();
            index = nextIndex;
        }
        while (debugLevel == 0);

        StringBuffer buffer = new StringBuffer("...");
        int part = 0;
        do
        {
            if (part >= parts)
            {
                break;
            }
            int nextPart = part + 1;
            // Copies the last parts tokens in their order, each followed by a dot.
            buffer.append(tokens[tokens.length - parts + part]).append(".");
            part = nextPart;
        }
        while (debugLevel == 0);

        int lastIndex = buffer.length() - 1;
        // Removes the dot left after the final token.
        buffer.deleteCharAt(lastIndex);
        return buffer.toString();
    }

    public static String getSourceName(BuildFlags trap)
    {
        int debugLevel = MainFrame.controlFlag;
        String source = "";
        if ((trap instanceof V1Trap))
        {
            // A v1 trap reports its agent address; any other trap uses the V2Trap's source text.
            source = ((V1Trap) trap).getAgentAddress().toString();
            if (debugLevel == 0)
            {
                return source;
            }
        }
        source = ((V2Trap) trap).getSource();
        return source;
    }

    public Object getValueAt(int row, int column)
    {
        // An empty table gives null for every cell.
        if ((entries == null) || (entries.isEmpty()))
        {
            return null;
        }
        SortableRow entry = (SortableRow) entries.get(row);
        if (column == 0)
        {
            BuildFlags trap = entry.getBinding();
            // The description is worked out on every call rather than stored in the row.
            String description = describeTrap(trap);
            return description;
        }
        Object value = null;
        if (column == 1)
        {
            value = entry.getLabel();
        } else if (column == 2)
        {
            value = entry.getTimestamp().toString();
        }
        return value;
    }

    public int getRowCount()
    {
        return ((entries != null) && (!entries.isEmpty())) ? entries.size() : 0;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public Class getColumnClass(int column)
    {
        return getValueAt(0, column).getClass();
    }

    /**
     * Only the displayed rows and the sort state are reset; trapRows and sortColumn keep their
     * contents.
     */
    public synchronized void clear()
    {
        sortState = 0;
        entries.clear();
        fireTableDataChanged();
    }

    /**
     * Returns an icon only for the current sort column while sortState is 1 (ascending) or 2
     * (descending). State 0 gives null.
     */
    private Icon getSortIcon(int column, int size)
    {
        int debugLevel = MainFrame.controlFlag;
        boolean ascending;
        direction:
        {
            if (sortState == 1)
            {
                ascending = true;
                if (debugLevel == 0)
                {
                    break direction;
                }
            }
            if (sortState != 2)
            {
                return null;
            }
            ascending = false;
            if (debugLevel != 0)
            {
                return null;
            }
        }
        if (sortColumn == column)
        {
            TreeExpandIcon icon = new TreeExpandIcon(ascending, size, 1);
            return icon;
        }
        return null;
    }
}
