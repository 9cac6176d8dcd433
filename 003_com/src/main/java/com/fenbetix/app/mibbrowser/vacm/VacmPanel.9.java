package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import com.fenbetix.snmp.agent.OctetString;
import com.fenbetix.snmp.agent.Oid;
import com.fenbetix.snmp.agent.Pdu2;
import com.fenbetix.snmp.agent.VarBind;
import com.fenbetix.util.MibBrowserUtil;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * VacmPanel shows VACM groups, access rules, MIB views, and SNMPv3 users.
 */
public class VacmPanel extends MibBrowserPanel implements SessionHolder
{
    public static final Oid   USER_NAME_OID =
            new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");

    /**
     * A null, non-numeric or out-of-range value reads as 0, which cannot be told apart from a real
     * 0.
     */
    private static int intValue(final Pdu2 value)
    {
        try
        {
            if (value == null)
            {
                return 0;
            }
            return Integer.parseInt(value.toString().trim());
        }
        catch (final NumberFormatException ignored)
        {
            return 0;
        }
    }

    /**
     * The part of the name after USER_NAME_OID holds two length-prefixed strings. The first is
     * read and dropped, and the second is returned. A name outside that column gives "".
     */
    private static String decodeLastStringIndex(final String index)
    {
        final int[] instance = new Oid(index).getValue();
        final int[] expected = USER_NAME_OID.getValue();
        if (!startsWith(instance, expected))
        {
            return "";
        }
        final SnmpValueReader reader = new SnmpValueReader(Arrays.copyOfRange(instance, expected.length, instance.length));
        reader.nextString();
        return reader.nextString();
    }

    private static boolean startsWith(final int[] value, final int[] prefix)
    {
        if (value.length < prefix.length)
        {
            return false;
        }
        for (int i = 0; i < prefix.length; i++)
        {
            if (value[i] != prefix[i])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Groups column instances into table rows keyed by the index after the column number. For
     * example, with the ten-number prefix .1.3.6.1.6.3.16.1.2.1, the name prefix.3.3.1.97 gives
     * column 3 and index [3, 1, 97].
     */
    private static Map<String, RowEntry> groupRows(final VarBind[] varBinds, final String prefix)
    {
        // A LinkedHashMap keeps rows in the order they were first seen.
        final Map<String, RowEntry> rows = new LinkedHashMap<String, RowEntry>();
        final int[] prefixValue = new Oid(prefix).getValue();
        if (varBinds == null)
        {
            return rows;
        }
        for (final VarBind varBind : varBinds)
        {
            if (varBind == null)
            {
                continue;
            }
            final int[] name = varBind.getName().getValue();
            // A name needs at least a column number and one index number past the prefix. Other
            // names are skipped.
            if (!startsWith(name, prefixValue) || name.length <= prefixValue.length + 1)
            {
                continue;
            }
            final int column = name[prefixValue.length];
            final int[] index = Arrays.copyOfRange(name, prefixValue.length + 1, name.length);
            // The key is the text form because int[] equality is by identity. Two identical
            // indexes would otherwise make separate rows.
            final String key = Arrays.toString(index);
            RowEntry row = rows.get(key);
            if (row == null)
            {
                row = new RowEntry(index);
                rows.put(key, row);
            }
            // A repeated column for the same row replaces the earlier value.
            row.columns.put(column, varBind.getValue());
        }
        return rows;
    }

    static void parseVacmGroups(final VacmData data, final VarBind[] varBinds)
    {
        for (final RowEntry row : groupRows(varBinds, ".1.3.6.1.6.3.16.1.2.1").values())
        {
            // The reads must follow the table's index order: security model, then security name.
            final SnmpValueReader reader = new SnmpValueReader(row.index);
            final SecurityMapping mapping = new SecurityMapping();
            mapping.securityModel = reader.nextInt();
            mapping.securityName = reader.nextString();
            mapping.groupName = stringValue(row.columns.get(3));
            mapping.storage = intValue(row.columns.get(4));
            mapping.status = intValue(row.columns.get(5));
            // Rows missing either name are dropped entirely.
            if (hasText(mapping.securityName) && hasText(mapping.groupName))
            {
                data.groupMappings.add(mapping);
                // Usernames are v3 security names.
                if (mapping.securityModel == 3)
                {
                    data.groupBySecurityName.put(mapping.securityName, mapping.groupName);
                }
            }
        }
    }

    static void parseVacmAccess(final VacmData data, final VarBind[] varBinds)
    {
        for (final RowEntry row : groupRows(varBinds, ".1.3.6.1.6.3.16.1.4.1").values())
        {
            // The index order is group name, context prefix, security model, then security level.
            // Reading in another order would shift every field.
            final SnmpValueReader reader = new SnmpValueReader(row.index);
            final VacmAccessEntry entry = new VacmAccessEntry();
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
            // Rows without a group name are dropped. A group can have several access rows, so they
            // are collected in a list.
            if (hasText(entry.groupName))
            {
                List<VacmAccessEntry> entries = data.accessByGroup.get(entry.groupName);
                if (entries == null)
                {
                    entries = new ArrayList<VacmAccessEntry>();
                    data.accessByGroup.put(entry.groupName, entries);
                }
                entries.add(entry);
            }
        }
    }

    static void parseVacmViews(final VacmData data, final VarBind[] varBinds)
    {
        for (final RowEntry row : groupRows(varBinds, ".1.3.6.1.6.3.16.1.5.2.1").values())
        {
            // The index is the view name followed by the subtree OID.
            final SnmpValueReader reader = new SnmpValueReader(row.index);
            final VacmViewEntry entry = new VacmViewEntry();
            entry.viewName = reader.nextString();
            entry.subtree = reader.nextOid();
            entry.mask = hexValue(row.columns.get(3));
            entry.type = intValue(row.columns.get(4));
            entry.storage = intValue(row.columns.get(5));
            entry.status = intValue(row.columns.get(6));
            // A view name can cover several subtrees, so entries are collected per name.
            if (hasText(entry.viewName))
            {
                List<VacmViewEntry> entries = data.viewsByName.get(entry.viewName);
                if (entries == null)
                {
                    entries = new ArrayList<VacmViewEntry>();
                    data.viewsByName.put(entry.viewName, entries);
                }
                entries.add(entry);
            }
        }
    }

    /**
     * Formats an OctetString as colon-separated, two-digit uppercase hex. For example, bytes 0x0F
     * and 0xFF give "0F:FF", and no bytes give "". Other types fall back to stringValue.
     */
    private static String hexValue(final Pdu2 value)
    {
        if (!(value instanceof OctetString))
        {
            return stringValue(value);
        }
        final byte[] bytes = ((OctetString) value).getValue();
        final StringBuilder builder = new StringBuilder();
        for (byte b : bytes)
        {
            if (builder.length() > 0)
            {
                builder.append(':');
            }
            // The mask stops sign extension, so a byte 0xFF prints as FF rather than a negative
            // number.
            final int part = b & 0xFF;
            if (part < 16)
            {
                builder.append('0');
            }
            builder.append(Integer.toHexString(part).toUpperCase());
        }
        return builder.toString();
    }

    /**
     * A null exception or an empty message falls back to a fixed text.
     */
    static String safeError(final Exception e)
    {
        final String message = e == null ? "" : e.getMessage();
        return hasText(message) ? message : "request failed";
    }

    /**
     * The result carries a leading space, or is empty when there is no message.
     */
    static String errorSuffix(final String message)
    {
        return hasText(message) ? " (" + message + ")" : "";
    }

    final void showPopupMenu(final MouseEvent event)
    {
        if (event.isPopupTrigger())
        {
            getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /**
     * A new menu is built on every call. Each action receives this panel.
     */
    public JPopupMenu getPopupMenu()
    {
        final JPopupMenu menu = new JPopupMenu();

        JMenuItem item = new JMenuItem(MibBrowserUtil.getString("Clone User"));
        item.addActionListener(new CloneUserAction(this));
        menu.add(item);

        item = new JMenuItem(MibBrowserUtil.getString("Activate User"));
        item.addActionListener(new ActivateUserAction(this));
        menu.add(item);

        menu.addSeparator();


        item = new JMenuItem(MibBrowserUtil.getString("Change Authentication Password"));
        item.addActionListener(new ChangeAuthPasswordAction(this));
        menu.add(item);

        item = new JMenuItem(MibBrowserUtil.getString("Change Privacy Password"));
        item.addActionListener(new ChangePrivacyPasswordAction(this));
        menu.add(item);

        menu.addSeparator();

        item = new JMenuItem(MibBrowserUtil.getString("Deactivate User"));
        item.addActionListener(new DeactivateUserAction(this));
        menu.add(item);

        item = new JMenuItem(MibBrowserUtil.getString("Delete User"));
        item.addActionListener(new DeleteUserAction(this));
        menu.add(item);

        return menu;
    }

    /**
     * The table is static, so it is shared by every panel.
     */
    public static void setStringTable(String[] strs)
    {
        cachedStrings = strs;
    }

    public static String[] getStringTable()
    {
        return cachedStrings;
    }

    // Returns the given exception unchanged.
    private static Exception passThrough(final Exception e)
    {
        return e;
    }

    private static String[] cachedStrings = null;
}
