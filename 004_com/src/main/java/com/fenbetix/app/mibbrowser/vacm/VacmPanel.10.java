package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.chart2.MibPanelListener;
import com.fenbetix.snmp.ByteArrayText;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.MibBrowserUtil;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class VacmPanel extends BaseTablePanel implements MibPanelListener {
    public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");

    private static int callDepth;


    private static int intValue(SnmpValue value) {
        try {
            // A missing column and unparsable text both read as 0, so they can't be told apart
            // from a real 0.
            if (value == null) {
                return 0;
            } else {
                return Integer.parseInt(value.toString().trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Skips the first string component of the row index and returns the second one.
    private static String decodeLastStringIndex(String rowOidText) {
        int[] oidValue = new Oid(rowOidText).getValue();
        int[] baseOid = USER_NAME_OID.getValue();
        if (!startsWith(oidValue, baseOid)) {
            return "";
        }
        // Only the part after the user-name column OID is read as the row index, so a row from any
        // other table yields an empty string.
        ValueReader reader = new ValueReader(Arrays.copyOfRange(oidValue, baseOid.length, oidValue.length));
        reader.nextString();
        return reader.nextString();
    }

    /**
     * An array equal to the prefix also matches, and an empty prefix matches every array.
     */
    private static boolean startsWith(int[] value, int[] prefix) {
        if (value.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (value[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    // Groups the bindings below the given table entry OID by row index, keyed by column number.
    private static Map<String, RowData> groupRows(VarBind[] bindings, String tableOidText) {
        // A LinkedHashMap keeps rows in the order their first binding arrives; null bindings give
        // an empty map.
        Map<String, RowData> rows = new LinkedHashMap<String, RowData>();
        int[] tableOid = new Oid(tableOidText).getValue();
        if (bindings == null) {
            return rows;
        }
        for (VarBind binding : bindings) {
            if (binding == null) {
                continue;
            }
            int[] oid = binding.getName().getValue();
            // This skips bindings outside the table and those that carry a column but no index
            // components.
            if (!startsWith(oid, tableOid) || oid.length <= tableOid.length + 1) {
                continue;
            }
            // The component after the entry OID is the column and the rest is the row index. For
            // example, entry .1.2.1 with binding .1.2.1.3.7.9 gives column 3 and index [7, 9].
            int column = oid[tableOid.length];
            int[] index = Arrays.copyOfRange(oid, tableOid.length + 1, oid.length);
            // The index is keyed by its text form because int arrays compare by identity. A
            // repeated row and column keeps the last value.
            String key = Arrays.toString(index);
            RowData row = rows.get(key);
            if (row == null) {
                row = new RowData(index);
                rows.put(key, row);
            }
            row.columns.put(column, binding.getValue());
        }
        return rows;
    }

    static void parseVacmGroups(VacmData data, VarBind[] bindings) {
        for (RowData row : groupRows(bindings, ".1.3.6.1.6.3.16.1.2.1").values()) {
            ValueReader reader = new ValueReader(row.index);
            SecurityGroupMapping mapping = new SecurityGroupMapping();
            // The reads must follow the index layout, model then name, because each read takes the
            // next components.
            mapping.securityModel = reader.nextInt();
            mapping.securityName = reader.nextString();
            mapping.groupName = stringValue(row.columns.get(3));
            mapping.storage = intValue(row.columns.get(4));
            mapping.status = intValue(row.columns.get(5));
            if (!hasText(mapping.securityName) || !hasText(mapping.groupName)) {
                continue;
            }
            data.groupMappings.add(mapping);
            // Only model 3 rows feed the name-to-group map, and a later row with the same name
            // replaces the earlier one.
            if (mapping.securityModel == 3) {
                data.groupBySecurityName.put(mapping.securityName, mapping.groupName);
            }
        }
    }

    static void parseVacmAccess(VacmData data, VarBind[] bindings) {
        for (RowData row : groupRows(bindings, ".1.3.6.1.6.3.16.1.4.1").values()) {
            ValueReader reader = new ValueReader(row.index);
            AccessEntry entry = new AccessEntry();
            // The index holds the group, the context prefix, the model and the level, in that
            // order.
            entry.groupName = reader.nextString();
            entry.contextPrefix = reader.nextString();
            entry.securityModel = reader.nextInt();
            entry.securityLevel = reader.nextInt();
            entry.contextMatch = intValue(row.columns.get(4));
            entry.readView = stringValue(row.columns.get(5));
            entry.writeView = stringValue(row.columns.get(6));
            entry.notifyView = stringValue(row.columns.get(7));
            entry.storage = intValue(row.columns.get(8));
            entry.status = intValue(row.columns.get(9));
            if (!hasText(entry.groupName)) {
                continue;
            }
            List<AccessEntry> entries = data.accessByGroup.get(entry.groupName);
            if (entries == null) {
                entries = new ArrayList<AccessEntry>();
                data.accessByGroup.put(entry.groupName, entries);
            }
            entries.add(entry);
        }
    }

    static void parseVacmViews(VacmData data, VarBind[] bindings) {
        for (RowData row : groupRows(bindings, ".1.3.6.1.6.3.16.1.5.2.1").values()) {
            ValueReader reader = new ValueReader(row.index);
            ViewEntry entry = new ViewEntry();
            // The index holds the view name followed by the subtree OID.
            entry.viewName = reader.nextString();
            entry.subtree = reader.nextOid();
            entry.mask = hexValue(row.columns.get(3));
            entry.type = intValue(row.columns.get(4));
            entry.storage = intValue(row.columns.get(5));
            entry.status = intValue(row.columns.get(6));
            if (!hasText(entry.viewName)) {
                continue;
            }
            List<ViewEntry> entries = data.viewsByName.get(entry.viewName);
            if (entries == null) {
                entries = new ArrayList<ViewEntry>();
                data.viewsByName.put(entry.viewName, entries);
            }
            entries.add(entry);
        }
    }

    private static String hexValue(SnmpValue value) {
        // Values that are not byte arrays keep their plain text form.
        if (!(value instanceof ByteArrayText)) {
            return stringValue(value);
        }
        byte[] bytes = ((ByteArrayText) value).getValue();
        StringBuilder builder = new StringBuilder();
        // Each byte becomes two uppercase hex digits joined by colons, so {0x0F, 0xA0} gives
        // "0F:A0" and an empty array gives "".
        for (byte aByte : bytes) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            int byteValue = aByte & 0xFF;
            if (byteValue < 16) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(byteValue).toUpperCase());
        }
        return builder.toString();
    }

    static String safeError(Exception e) {
        // A null exception or an empty message falls back to a fixed text.
        String message = e == null ? "" : e.getMessage();
        if (!hasText(message)) {
            message = "request failed";
        }
        return message;
    }

    static String errorSuffix(String message) {
        // An empty message adds nothing, which avoids empty parentheses.
        if (!hasText(message)) {
            return "";
        }
        return " (" + message + ")";
    }

    final void showPopupMenu(MouseEvent e) {
        // The menu opens only when the event is the platform's popup trigger.
        if (e.isPopupTrigger()) {
            JPopupMenu menu = getPopupMenu();
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    public JPopupMenu getPopupMenu() {
        // Each call builds a new menu whose listeners act on this panel.
        JPopupMenu menu = new JPopupMenu();

        JMenuItem menuItem = new JMenuItem(MibBrowserUtil.getString("Clone User"));
        menuItem.addActionListener(new CloneUserListener(this));
        menu.add(menuItem);

        menuItem = new JMenuItem(MibBrowserUtil.getString("Activate User"));
        menuItem.addActionListener(new ActivateUserListener(this));
        menu.add(menuItem);

        menu.addSeparator();

        menuItem = new JMenuItem(MibBrowserUtil.getString("Change Authentication Password"));
        menuItem.addActionListener(new ChangeAuthPasswordListener(this));
        menu.add(menuItem);

        menuItem = new JMenuItem(MibBrowserUtil.getString("Change Privacy Password"));
        menuItem.addActionListener(new ChangePrivacyPasswordListener(this));
        menu.add(menuItem);

        menu.addSeparator();

        menuItem = new JMenuItem(MibBrowserUtil.getString("Deactivate User"));
        menuItem.addActionListener(new DeactivateUserListener(this));
        menu.add(menuItem);

        menuItem = new JMenuItem(MibBrowserUtil.getString("Delete User"));
        menuItem.addActionListener(new DeleteUserListener(this));
        menu.add(menuItem);

        return menu;
    }

    public static void setFlowKey(int Flow) {
        // The value is static, so every panel shares it.
        callDepth = Flow;
    }

    public static int getFlowKey() {
        return callDepth;
    }

    // Returns 5 while the flow key is unset, otherwise 0.
    public static int checkState() {
        if (getFlowKey() == 0) {
            return 5;
        }
        return 0;
    }

    // Returns the given exception unchanged.
    private static Exception passThrough(Exception e) {
        return e;
    }

}
