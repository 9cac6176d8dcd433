package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.ObjectId;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.AppLogger2;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class VacmPanel extends AbstractSessionPanel implements Configurable {
    public static final ObjectId USER_NAME_OID;
    private static AppLogger2[] cachedAws;

    /**
     * Null and unparsable values both become 0, so callers cannot tell a missing column from a
     * real 0.
     */
    private static int intValue(SnmpValue value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns "" when the OID is not under USER_NAME_OID; otherwise the result is the second
     * string-encoded index component.
     */
    private static String decodeLastStringIndex(String indexOid) {
        int[] value = new ObjectId(indexOid).getValue();
        int[] prefix = USER_NAME_OID.getValue();
        if (!startsWith(value, prefix)) {
            return "";
        }
        int[] rest = Arrays.copyOfRange(value, prefix.length, value.length);
        PduValueReader reader = new PduValueReader(rest);
        reader.readString(); // the first string index component is skipped
        return reader.readString();
    }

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

    /** Groups the column values found under {@code columnOid} by their row index. */
    private static Map<String, RowGroup> groupRows(VarBind[] binds, String columnOid) {
        Map<String, RowGroup> groups = new LinkedHashMap<String, RowGroup>();
        int[] prefix = new ObjectId(columnOid).getValue();
        if (binds == null) {
            return groups;
        }
        for (VarBind vb : binds) {
            if (vb == null) {
                continue;
            }
            int[] oid = vb.getName().getValue();
            if (!startsWith(oid, prefix) || oid.length <= prefix.length + 1) {
                continue;
            }
            int column = oid[prefix.length];
            int[] index = Arrays.copyOfRange(oid, prefix.length + 1, oid.length);
            // Arrays.toString gives equal keys for equal index contents, so all columns of one row
            // land in the same group.
            String key = Arrays.toString(index);
            RowGroup row = groups.get(key);
            if (row == null) {
                row = new RowGroup(index);
                groups.put(key, row);
            }
            row.columns.put(column, vb.getValue());
        }
        return groups;
    }

    static void parseVacmGroups(VacmData data, VarBind[] binds) {
        // The column numbers used below follow the standard VACM security-to-group table.
        for (RowGroup row : groupRows(binds, ".1.3.6.1.6.3.16.1.2.1").values()) {
            PduValueReader reader = new PduValueReader(row.index);
            GroupMapping mapping = new GroupMapping();
            mapping.securityModel = reader.readInt();
            mapping.securityName = reader.readString();
            mapping.groupName = stringValue(row.columns.get(3));
            mapping.storage = intValue(row.columns.get(4));
            mapping.status = intValue(row.columns.get(5));
            // Rows lacking either a security name or a group name are dropped entirely, not kept
            // half-filled.
            if (hasText(mapping.securityName) && hasText(mapping.groupName)) {
                data.groupMappings.add(mapping);
                // Only security model 3 (USM) names go into the name-to-group lookup, and a later
                // row for the same name replaces the earlier group.
                if (mapping.securityModel == 3) {
                    data.groupBySecurityName.put(mapping.securityName, mapping.groupName);
                }
            }
        }
    }

    static void parseVacmAccess(VacmData data, VarBind[] binds) {
        for (RowGroup row : groupRows(binds, ".1.3.6.1.6.3.16.1.4.1").values()) {
            PduValueReader reader = new PduValueReader(row.index);
            VacmAccessEntry access = new VacmAccessEntry();
            access.groupName = reader.readString();
            access.contextPrefix = reader.readString();
            access.securityModel = reader.readInt();
            access.securityLevel = reader.readInt();
            access.contextMatch = intValue(row.columns.get(4));
            access.readView = stringValue(row.columns.get(5));
            access.writeView = stringValue(row.columns.get(6));
            access.notifyView = stringValue(row.columns.get(7));
            access.storage = intValue(row.columns.get(8));
            access.status = intValue(row.columns.get(9));
            // Several access rows can share a group; they are kept in arrival order under that
            // group.
            if (hasText(access.groupName)) {
                List<VacmAccessEntry> list = data.accessByGroup.get(access.groupName);
                if (list == null) {
                    list = new ArrayList<VacmAccessEntry>();
                    data.accessByGroup.put(access.groupName, list);
                }
                list.add(access);
            }
        }
    }

    static void parseVacmViews(VacmData data, VarBind[] binds) {
        for (RowGroup row : groupRows(binds, ".1.3.6.1.6.3.16.1.5.2.1").values()) {
            PduValueReader reader = new PduValueReader(row.index);
            VacmViewEntry view = new VacmViewEntry();
            view.viewName = reader.readString();
            view.subtree = reader.readOid();
            // The mask is kept as colon-separated hex so empty or non-printable bytes stay
            // visible.
            view.mask = hexValue(row.columns.get(3));
            view.type = intValue(row.columns.get(4));
            view.storage = intValue(row.columns.get(5));
            view.status = intValue(row.columns.get(6));
            if (hasText(view.viewName)) {
                List<VacmViewEntry> list = data.viewsByName.get(view.viewName);
                if (list == null) {
                    list = new ArrayList<VacmViewEntry>();
                    data.viewsByName.put(view.viewName, list);
                }
                list.add(view);
            }
        }
    }

    /**
     * Non-octet-string values fall back to stringValue. For example, bytes {0x0F, 0xFF} give
     * "0F:FF", and an empty string gives "".
     */
    private static String hexValue(SnmpValue value) {
        if (!(value instanceof OctetString)) {
            return stringValue(value);
        }
        byte[] bytes = ((OctetString) value).getValue();
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            int v = b & 0xff;
            // Pads to two digits so each byte always takes exactly two characters.
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * A null exception or an empty message falls back to a fixed text, so the result is never
     * empty.
     */
    static String safeError(Exception e) {
        String message = e == null ? "" : e.getMessage();
        return hasText(message) ? message : "request failed";
    }

    /**
     * For example, "timeout" gives " (timeout)", and an empty error adds nothing.
     */
    static String errorSuffix(String error) {
        return hasText(error) ? " (" + error + ")" : "";
    }

    /**
     * The menu is rebuilt on every trigger, so each listener is bound to this panel.
     */
    final void showPopupMenu(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            getPopupMenu().show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    public JPopupMenu getPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem cloneItem = new JMenuItem(MibBrowserUtil.getString("Clone User"));
        cloneItem.addActionListener(new CloneUserListener(this));
        popupMenu.add(cloneItem);
        JMenuItem activateItem = new JMenuItem(MibBrowserUtil.getString("Activate User"));
        activateItem.addActionListener(new ActivateUserListener(this));
        popupMenu.add(activateItem);
        popupMenu.addSeparator();
        JMenuItem changeAuthPasswordItem = new JMenuItem(
                MibBrowserUtil.getString("Change Authentication Password"));
        changeAuthPasswordItem.addActionListener(new ChangeAuthPasswordListener(this));
        popupMenu.add(changeAuthPasswordItem);
        JMenuItem changePrivacyPasswordItem = new JMenuItem(
                MibBrowserUtil.getString("Change Privacy Password"));
        changePrivacyPasswordItem.addActionListener(new ChangePrivacyPasswordListener(this));
        popupMenu.add(changePrivacyPasswordItem);
        popupMenu.addSeparator();
        JMenuItem deactivateItem = new JMenuItem(MibBrowserUtil.getString("Deactivate User"));
        deactivateItem.addActionListener(new DeactivateUserListener(this));
        popupMenu.add(deactivateItem);
        JMenuItem deleteItem = new JMenuItem(MibBrowserUtil.getString("Delete User"));
        deleteItem.addActionListener(new DeleteUserListener(this));
        popupMenu.add(deleteItem);
        return popupMenu;
    }

    /**
     * The array is shared by all panels and stored as given, without a copy.
     */
    public static void setKeyCache(AppLogger2[] awsKeyCache) {
        cachedAws = awsKeyCache;
    }

    public static AppLogger2[] getKeyCache() {
        return cachedAws;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
