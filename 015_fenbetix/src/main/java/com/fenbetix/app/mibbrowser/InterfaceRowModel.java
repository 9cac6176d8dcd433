/*
 * Supplies eight read-only String columns for an outline view, with localized headers. getValueFor
 * reads each cell from a zf. For an ij node that zf is the node's link and fills every column. For
 * an lj node it is the switch-port node, and the MAC, IP and host name columns stay null. Any
 * other node gives null.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import org.netbeans.swing.outline.RowModel;

class InterfaceRowModel implements RowModel
{

	private static final int ONE_MILLION = 0xf4240;
	/**
	 * The header order here must match the column indexes handled in getValueFor's switches.
	 */
	protected static final String COLUMN_NAMES[];
	protected static final Class COLUMN_TYPES[];

	public InterfaceRowModel()
	{
	}

	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	public Class getColumnClass(int column)
	{
		return COLUMN_TYPES[column];
	}

	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}

	public Object getValueFor(Object node, int columnIndex)
	{
		boolean isLink;
		if(node instanceof ij)
			isLink = true;
		else
			isLink = false;
		if(isLink)
		{
			zf netIfNode = ((ij)node).getLink();
			// A link without a source interface yields null for every column.
			if(netIfNode.getSourceInterface() == null)
			{
				return null;
			}
			switch(columnIndex)
			{
			case 4: // '\004'
				return netIfNode.getPhysAddress();

			case 7: // '\007'
				return netIfNode.getVlanID();

			case 5: // '\005'
				return netIfNode.getIP();

			case 6: // '\006'
				return netIfNode.getHostName();

			case 2: // '\002'
				return netIfNode.getIfType();

			case 3: // '\003'
				return netIfNode.getIfOperStatus();

			case 1: // '\001'
				// Integer division converts to the Mbps header unit. For example, "100000000"
				// gives "100" and "1500000" gives "1". A non-numeric string throws
				// NumberFormatException.
				String value = netIfNode.getIfSpeed();
				long val = Long.parseLong(value);
				return String.valueOf(val / 0xf4240L);

			case 0: // '\0'
				return netIfNode.getIfName();

			// An out-of-range index leaves the switch and reaches the lj test, which an ij node
			// fails, so the result is null.
			default:
				break;
			}
		}
		if(node instanceof lj)
			isLink = true;
		else
			isLink = false;
		if(!isLink)
			return null;
		zf netIfNode = ((lj)node).getSwitchPortNode();
		// Columns 4 to 6 have no value for this node kind and return null through the shared
		// default.
		switch(columnIndex)
		{
		case 7: // '\007'
			return netIfNode.getVlanID();

		case 1: // '\001'
			String speed = netIfNode.getIfSpeed();
			long val = Long.parseLong(speed);
			return String.valueOf(val / 0xf4240L);

		case 2: // '\002'
			return netIfNode.getIfType();

		case 3: // '\003'
			return netIfNode.getIfOperStatus();

		case 0: // '\0'
			return netIfNode.getIfName();

		case 4: // '\004'
		case 5: // '\005'
		case 6: // '\006'
		default:
			return null;
		}
	}

	/**
	 * Every cell is read-only, so setValueFor is never expected to store anything.
	 */
	public boolean isCellEditable(Object node, int column)
	{
		return false;
	}

	public void setValueFor(Object node, int column, Object value)
	{
	}

	static 
	{
		COLUMN_NAMES = (new String[] {
			MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("Speed(Mbps)"), MibBrowserUtil.getString("Type"), MibBrowserUtil.getString("Status"), MibBrowserUtil.getString("Connected MAC"), MibBrowserUtil.getString("Connected IP"), MibBrowserUtil.getString("Host Name"), MibBrowserUtil.getString("VLAN")
		});
		COLUMN_TYPES = (new Class[] {
			java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
		});
	}
}
