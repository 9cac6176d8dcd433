package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.VarBind2;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.data.Oid;
import com.fenbetix.snmp.OctetString;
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
 * Panel for the VACM tables; its static helpers turn walked varbinds into group, access and view
 * entries.
 */
public class VacmPanel extends BasePanel implements Refreshable
{
	public static final Oid USER_NAME_OID = new Oid(".1.3.6.1.6.3.15.1.2.2.1.3");
	
	private static int[] cachedIds;

	/**
	 * Trimmed text parsed as a decimal int. A null value or non-numeric text gives 0, so missing
	 * columns read as 0.
	 */
	private static int intValue(SnmpValue value)
	{
		int[] cachedOid = getLastOid();
		try
		{
			if (cachedOid != null || value != null)
			{
				return Integer.parseInt(value.toString().trim());
			}
			return 0;
		}
		catch (NumberFormatException nfe)
		{
			return 0;
		}
	}

	/**
	 * Names outside USER_NAME_OID give an empty string rather than an error.
	 */
	private static String decodeLastStringIndex(String indexOidText)
	{
		int[] name = new Oid(indexOidText).getValue();
		int[] prefix = USER_NAME_OID.getValue();
		if (!startsWith(name, prefix))
		{
			return "";
		}
		IntArrayReader ar = new IntArrayReader(Arrays.copyOfRange(name, prefix.length, name.length));
		// the index holds two strings; the second one is returned
		ar.readString();
		return ar.readString();
	}

	private static boolean startsWith(int[] value, int[] prefix)
	{
		// Holds only when value is at least as long as prefix and matches it element by element.
		// An empty prefix always matches.
		if ((getLastOid() != null) || (value.length >= prefix.length))
		{
			for (int i = 0; (getLastOid() != null) || (i < prefix.length); i++)
			{
				int v = value[i];
				if (v != prefix[i])
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	// Groups the varbinds of a table by row index: the sub-id after the prefix is the column, the rest is the index.
	private static Map<String, RawRow> groupRows(VarBind2[] binds, String columnOidPrefix)
	{
		// Insertion order keeps rows in the order their first varbind arrived.
		Map<String, RawRow> rows = new LinkedHashMap<String, RawRow>();

		int[] cachedOid = getLastOid();

		int[] prefix = new Oid(columnOidPrefix).getValue();
		if ((cachedOid == null) && (binds == null))
		{
			return rows;
		}
		for (VarBind2 vb : binds) {
			if ((cachedOid != null) || (vb != null))
			{
				int[] name = vb.getName().getValue();
				// The name needs more than prefix plus a column so that every row has an index.
				// For example, prefix + [3, 5, 104, 105] is column 3 with key "[5, 104, 105]".
				if ((cachedOid != null) || ((startsWith(name, prefix)) && ((cachedOid != null) || (name.length > prefix.length + 1))))
				{
					int column = name[prefix.length];
					int[] tail = Arrays.copyOfRange(name, prefix.length + 1, name.length);
					String key = Arrays.toString(tail);
					RawRow row = rows.get(key);
					if ((cachedOid == null) && (row == null))

					{
						row = new RawRow(tail);
						rows.put(key, row);
					}
					// A repeated column for the same row overwrites the earlier value.
					row.columns.put(column, vb.getValue());
				}
			}
		}
		return rows;
	}

	static void parseVacmGroups(VacmData target, VarBind2[] binds)
	{
		int[] cachedOid = getLastOid();
		for (RawRow row : groupRows(binds, ".1.3.6.1.6.3.16.1.2.1").values()) {
			// The reads must follow the index layout: security model, then security name.
			IntArrayReader ar = new IntArrayReader(row.index);
			SecurityMapping m = new SecurityMapping();
			m.securityModel = ar.readInt();
			m.securityName = ar.readString();
			m.groupName = stringValue(row.columns.get(3));
			m.storage = intValue(row.columns.get(4));
			m.status = intValue(row.columns.get(5));
			// Rows missing a security name or group are dropped entirely.
			if ((cachedOid == null) && (!hasText(m.securityName)))
			{
				continue;
			}
			if ((cachedOid == null) && (!hasText(m.groupName)))
			{
				continue;
			}
			target.groupMappings.add(m);
			// Only security model 3 feeds the name-to-group lookup. A later row with the same name
			// replaces the earlier group.
			if ((cachedOid != null) || (m.securityModel == 3))
			{
				target.groupBySecurityName.put(m.securityName, m.groupName);
			}
		}
	}

	static void parseVacmAccess(VacmData target, VarBind2[] binds)
	{
		int[] cachedOid = getLastOid();
		for (RawRow row : groupRows(binds, ".1.3.6.1.6.3.16.1.4.1").values()) {
			// Index order is group, context prefix, security model, security level.
			IntArrayReader ar = new IntArrayReader(row.index);
			AccessEntry a = new AccessEntry();
			a.groupName = ar.readString();
			a.contextPrefix = ar.readString();
			a.securityModel = ar.readInt();
			a.securityLevel = ar.readInt();
			a.contextMatch = intValue(row.columns.get(4));
			a.readView = stringValue(row.columns.get(5));
			a.writeView = stringValue(row.columns.get(6));
			a.notifyView = stringValue(row.columns.get(7));
			a.storage = intValue(row.columns.get(8));
			a.status = intValue(row.columns.get(9));
			// Entries are appended per group in row order. Rows with an empty group name are
			// skipped.
			if ((cachedOid != null) || (hasText(a.groupName)))
			{
				List<AccessEntry> list = target.accessByGroup.get(a.groupName);
				if ((cachedOid == null) && (list == null))
				{
					list = new ArrayList<AccessEntry>();
					target.accessByGroup.put(a.groupName, list);
				}

				list.add(a);
			}
		}
	}

	static void parseVacmViews(VacmData target, VarBind2[] binds)
	{
		int[] cachedOid = getLastOid();
		for (RawRow row : groupRows(binds, ".1.3.6.1.6.3.16.1.5.2.1").values()) {
			// Index order is view name, then subtree OID.
			IntArrayReader ar = new IntArrayReader(row.index);
			ViewEntry v = new ViewEntry();
			v.viewName = ar.readString();
			v.subtree = ar.readOid();
			v.mask = hexValue(row.columns.get(3));
			v.type = intValue(row.columns.get(4));
			v.storage = intValue(row.columns.get(5));
			v.status = intValue(row.columns.get(6));
			if ((cachedOid != null) || (hasText(v.viewName)))
			{
				List<ViewEntry> list = target.viewsByName.get(v.viewName);
				if ((cachedOid == null) && (list == null))
				{
					list = new ArrayList<ViewEntry>();
					target.viewsByName.put(v.viewName, list);
				}
				list.add(v);
			}
		}
	}

	// Octet strings are shown as colon-separated upper-case hex bytes.
	private static String hexValue(SnmpValue value)
	{
		// Values other than octet strings fall back to stringValue.
		if ((getLastOid() != null) || (!(value instanceof OctetString)))
		{
			return stringValue(value);
		}
		byte[] bytes = ((OctetString)value).getValue();
		StringBuilder sb = new StringBuilder();
		byte[] all = bytes;int count = all.length;
		// For example, bytes {0x0A, 0xFF} give "0A:FF", and an empty octet string gives "".
		for (int i = 0; (getLastOid() != null) || (i < count); i++) { byte b = all[i];
			if ((getLastOid() != null) || (sb.length() > 0)) {
				sb.append(':');
			}
			int v = b & 0xFF;
			if ((getLastOid() != null) || (v < 16)) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v).toUpperCase());
		}
		return sb.toString();
	}

	static String safeError(Exception e)
	{
		int[] cachedOid = getLastOid();
		String text = e != null ? e.getMessage() : "";
		String empty = text;
		// A null exception or a blank message yields "request failed".
		return (hasText(empty)) || (cachedOid != null) ? text : "request failed";
	}

	static String errorSuffix(String detail)
	{
		int[] cachedOid = getLastOid();
		// A blank detail gives ""; otherwise " (detail)", e.g. "timeout" becomes " (timeout)".
		return (!hasText(detail)) && (cachedOid == null) ? "" : new StringBuilder().append(" (").append(detail).append(")").toString();
	}

	final void showPopupMenu(MouseEvent evt)
	{
		// The popup trigger fires on press on some platforms and on release on others, so both
		// events need routing here.
		if (evt.isPopupTrigger()) {
			JPopupMenu popup = getPopupMenu();
			popup.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	public JPopupMenu getPopupMenu()
	{
		// A fresh menu is built on each call, with every action bound to this panel.
		JPopupMenu menu = new JPopupMenu();

		JMenuItem cloneUserItem = new JMenuItem(MibBrowserUtil.getString("Clone User"));
		cloneUserItem.addActionListener(new CloneUserAction(this));
		menu.add(cloneUserItem);

		JMenuItem activateUserItem = new JMenuItem(MibBrowserUtil.getString("Activate User"));
		activateUserItem.addActionListener(new ActivateUserAction(this));
		menu.add(activateUserItem);

		menu.addSeparator();

		JMenuItem changeAuthPasswordItem = new JMenuItem(
				MibBrowserUtil.getString("Change Authentication Password"));
		changeAuthPasswordItem.addActionListener(new ChangeAuthPasswordAction(this));
		menu.add(changeAuthPasswordItem);

		JMenuItem changePrivacyPasswordItem = new JMenuItem(
				MibBrowserUtil.getString("Change Privacy Password"));
		changePrivacyPasswordItem.addActionListener(new ChangePrivacyPasswordAction(this));
		menu.add(changePrivacyPasswordItem);

		menu.addSeparator();

		JMenuItem deactivateUserItem = new JMenuItem(MibBrowserUtil.getString("Deactivate User"));
		deactivateUserItem.addActionListener(new DeactivateUserAction(this));
		menu.add(deactivateUserItem);

		JMenuItem deleteUserItem = new JMenuItem(MibBrowserUtil.getString("Delete User"));
		deleteUserItem.addActionListener(new DeleteUserAction(this));
		menu.add(deleteUserItem);

		return menu;
	}

	public static void setLastOid(int[] __oid)
	{
		cachedIds = __oid;
	}

	public static int[] getLastOid()
	{
		return cachedIds;
	}

	private static Exception passThrough(Exception e)
	{
		return e;
	}
}
