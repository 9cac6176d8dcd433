/*
 * Supplies the eight read-only String columns of the switch port outline view, whose rows are
 * InterfaceEntry and SwitchPortList nodes. getValueFor reads each cell from the node's
 * BridgeMapping. An InterfaceEntry uses getLink and fills all eight columns, while a
 * SwitchPortList uses getSwitchPortNode and fills only name, speed, type, status and VLAN.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import org.netbeans.swing.outline.RowModel;

class SwitchPortRowModel implements RowModel
{

    private static final int ONE_MILLION = 1000000;
    /**
     * Header texts are looked up through MibBrowserUtil.getString once, when the class loads.
     * Their index order must match COLUMN_TYPES and the column cases in getValueFor.
     */
    protected static final String COLUMN_NAMES[] = {
        MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("Speed(Mbps)"), 
        MibBrowserUtil.getString("Type"), MibBrowserUtil.getString("Status"), MibBrowserUtil.getString("Connected MAC"), 
        MibBrowserUtil.getString("Connected IP"), MibBrowserUtil.getString("Host Name"), MibBrowserUtil.getString("VLAN")
    };
    protected static final Class COLUMN_TYPES[] = {
        java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, 
        java.lang.String.class
    };


    public SwitchPortRowModel()
    {
    }

    public String getColumnName(int i)
    {
        return COLUMN_NAMES[i];
    }

    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    public Class getColumnClass(int i)
    {
        return COLUMN_TYPES[i];
    }

    public Object getValueFor(Object node, int column)
    {
        String[] s = RuntimeState.getState();

        boolean flag = node instanceof InterfaceEntry;
        Object obj = node;
        if(s == null)
        {
            if(flag)
            {
                BridgeMapping link = ((InterfaceEntry) node).getLink();
                // An InterfaceEntry whose link has no source interface shows blank in every
                // column.
                if(link.getSourceInterface() == null)
                    return null;
                String tmp = null;
                switch(column)
                {
                case 0:
                    return link.getIfName();

                case 1:
                    // speed is shown in Mbps
                    String speed = link.getIfSpeed();
                    // Integer division by one million: "100000000" gives "100" and "1500000" gives
                    // "1". A null or non-numeric speed makes Long.parseLong throw
                    // NumberFormatException.
                    long l = Long.parseLong(speed) / 1000000L;
                    tmp = String.valueOf(l);
                    return tmp;

                case 2:
                    return link.getIfType();

                case 3:
                    return link.getIfOperStatus();

                case 4:
                    return link.getPhysAddress();

                case 5:
                    return link.getIP();

                case 6:
                    return link.getHostName();

                case 7:
                    return link.getVlanID();
                }
            }
            flag = obj instanceof SwitchPortList;
        }

        // Nodes of any other type, such as the tree root, get null in every column.
        if(!flag)
            return null;

        SwitchPortList list = (SwitchPortList)obj;
        BridgeMapping link = list.getSwitchPortNode();
        switch(column)
        {
        case 0:
            return link.getIfName();
    
        case 1:
            String speed = link.getIfSpeed();
            long l = Long.parseLong(speed) / 1000000L;
            String tmp = String.valueOf(l);
            return tmp;
    
        case 2:
            return link.getIfType();
    
        case 3:
            return link.getIfOperStatus();
    
        // Columns 4 to 6 (MAC, IP, host name) fall through to null for a SwitchPortList row.
        case 7:
            return link.getVlanID();
        }
        
        return null;
    }

    public boolean isCellEditable(Object obj, int i)
    {
        return false;
    }



	public void setValueFor(Object node, int column, Object value)
	{
		
	}

}
