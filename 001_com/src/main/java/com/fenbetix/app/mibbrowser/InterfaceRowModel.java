/*
 * Supplies the eight read-only, String-typed columns of an Outline view of switch interfaces, with
 * headers localized through MibBrowserUtil. getValueFor takes a DiscoveryLink from the node: the
 * link of an InterfaceItem, or the switch port node of a SwitchPortGroup. Group rows fill only
 * name, speed, type, status and VLAN; any other node type yields null.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import org.netbeans.swing.outline.RowModel;

class InterfaceRowModel implements RowModel{
	public InterfaceRowModel() {
		
	}
	
	/**
	 * Positions here must stay aligned with COLUMN_TYPES and with the case numbers in getValueFor,
	 * since all three are indexed by the same column number.
	 */
	protected static final String[] COLUMN_NAMES = {
		MibBrowserUtil.getString("Name"), 
		MibBrowserUtil.getString("Speed(Mbps)"), 
		MibBrowserUtil.getString("Type"), 
		MibBrowserUtil.getString("Status"), 
		MibBrowserUtil.getString("Connected MAC"), 
		MibBrowserUtil.getString("Connected IP"), 
		MibBrowserUtil.getString("Host Name"), 
		MibBrowserUtil.getString("VLAN")
	};
	
	protected static final Class[] COLUMN_TYPES = {
		String.class,
		String.class,
		String.class,
		String.class,
		String.class,
		String.class,
		String.class,
		String.class
	};
	
	public String getColumnName(int columnIndex) {
		return COLUMN_NAMES[columnIndex];
	}
	
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}
	
	public Class getColumnClass(int columnIndex) {
		return COLUMN_TYPES[columnIndex];
	}
	
	public Object getValueFor(Object node, int columnIndex){
		if(node instanceof InterfaceItem){
			DiscoveryLink item = ((InterfaceItem)node).getLink();
			switch(columnIndex){
				case 0:	//Interface Name
					return item.getIfName();
				case 1:	//Interface Speed
					// Divides the speed string by 1,000,000 with integer division: "100000000"
					// shows as "100" and "1500000" as "1"; a null or non-numeric string throws
					// NumberFormatException.
					return String.valueOf(Long.parseLong(item.getIfSpeed())/(1000*1000));
				case 2:	//Interface Type
					return item.getIfType();
				case 3:	//Interface Status
					return item.getIfOperStatus();
				case 4: //Connected MAC Address
					return item.getPhysAddress();
				case 5: //Connected Device's IP Address
					return item.getIP();
				case 6: //Connected Device's Name
					return item.getHostName();
				case 7: //VLAN Number
					return item.getVlanID();
				default:
					// An unmatched column leaves this switch and goes on to the SwitchPortGroup
					// test below rather than returning here.
					break;
			}
		}
		if(node instanceof SwitchPortGroup){
			DiscoveryLink item = ((SwitchPortGroup)node).getSwitchPortNode();
			switch(columnIndex){
				case 0:	//Interface Name
					return item.getIfName();
				case 1:	//Interface Speed
					return String.valueOf(Long.parseLong(item.getIfSpeed())/(1000*1000));
				case 2:	//Interface Type
					return item.getIfType();
				case 3:	//Interface Status
					return item.getIfOperStatus();
				case 7: //VLAN Number
					return item.getVlanID();
				default:
					// MAC, IP and host name (columns 4 to 6) stay blank on a group row.
					return null;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Every cell is read-only, which is why setValueFor can ignore its arguments.
	 */
	public boolean isCellEditable(Object node, int column) {
		return false;
	}
	
	public void setValueFor(Object node, int column, Object value) {
	}
}
