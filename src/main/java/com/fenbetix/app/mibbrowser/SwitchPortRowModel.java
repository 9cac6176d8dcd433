/*
 * Column model for an outline table over switch port tree nodes, with eight read-only string
 * columns whose headers are looked up through MibBrowserUtil. getValueFor reads each cell from the
 * forwarding entry behind a node. An InterfaceItem's link entry fills all eight columns. A
 * SwitchPortItem's entry fills only name, speed, type, status and VLAN, and the MAC, IP and host
 * name columns stay empty. Speed is held as a string and shown divided by one million, in whole
 * units.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import org.netbeans.swing.outline.RowModel;

class SwitchPortRowModel
  implements RowModel
{
  private static final int ONE_MILLION = 1000000;
  public SwitchPortRowModel() {}
  protected static final String[] COLUMN_NAMES = { MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("Speed(Mbps)"), MibBrowserUtil.getString("Type"), MibBrowserUtil.getString("Status"), MibBrowserUtil.getString("Connected MAC"), MibBrowserUtil.getString("Connected IP"), MibBrowserUtil.getString("Host Name"), MibBrowserUtil.getString("VLAN") };
  
  /**
   * Runs parallel to COLUMN_NAMES: both must keep eight entries in the same order, because the
   * column numbers in getValueFor index them.
   */
  protected static final Class[] COLUMN_TYPES = { String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class };
  
  public String getColumnName(int col)
  {
    // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
    return COLUMN_NAMES[col];
  }
  
  public int getColumnCount()
  {
    return COLUMN_NAMES.length;
  }
  

  public Class getColumnClass(int col) { return COLUMN_TYPES[col]; }
  
  public Object getValueFor(Object node, int col)
  {
    int b = com.fenbetix.app.mibbrowser.BuildMode.getMode();
    boolean b1 = node instanceof com.fenbetix.app.mibbrowser.InterfaceItem;
    
    if (b != 0) {
      if (b1) {
        ForwardingEntry _bridgeAddressEntry = ((com.fenbetix.app.mibbrowser.InterfaceItem)node).getLink();
        Object value;
        // An entry with no source interface gives an empty cell in every column.
        if (_bridgeAddressEntry.getSourceInterface() == null) {
          return null;
        }
        switch (col) {
        case 0: 
          return _bridgeAddressEntry.getIfName();
        
        case 1: 
          Object speed = _bridgeAddressEntry.getIfSpeed();
          // The speed must be a decimal string, since a null or non-numeric value makes parseLong
          // throw; integer division truncates, so "100000000" gives "100" and "1500000" gives "1".
          long _speed = Long.parseLong((String)speed);
          long mbps = _speed / 1000000L;
          return String.valueOf(mbps);
        
        case 2: 
          value = _bridgeAddressEntry.getIfType();
          return value;
        
        case 3: 
          value = _bridgeAddressEntry.getIfOperStatus();
          return value;
        
        case 4: 
          value = _bridgeAddressEntry.getPhysAddress();
          return value;
        
        case 5: 
          value = _bridgeAddressEntry.getIP();
          return value;
        
        case 6: 
          value = _bridgeAddressEntry.getHostName();
          return value;
        
        case 7: 
          value = _bridgeAddressEntry.getVlanID();
          return value;
        }
        
      }
      // Reached when the node is not an InterfaceItem or the column is outside 0 to 7; the node is
      // then tested as a SwitchPortItem instead.
      b1 = node instanceof com.fenbetix.app.mibbrowser.SwitchPortItem;
    }
    
    // Any other node type, such as the root, has no cell values.
    if (!b1) { return null;
    }
    
    ForwardingEntry _bridgeAddressEntry = ((com.fenbetix.app.mibbrowser.SwitchPortItem)node).getSwitchPortNode();
    
    // Columns 4 to 6 have no case for switch port nodes, so they fall through to null.
    switch (col) {
    case 0: 
      return _bridgeAddressEntry.getIfName();
    
    case 1: 
      Object speed = _bridgeAddressEntry.getIfSpeed();
      // Same conversion as above, so a speed of "0" shows as "0".
      long _speed = Long.parseLong((String)speed);
      long mbps = _speed / 1000000L;
      return String.valueOf(mbps);
    
    case 2: 
      return _bridgeAddressEntry.getIfType();
    
    case 3: 
      return _bridgeAddressEntry.getIfOperStatus();
    
    case 7: 
      return _bridgeAddressEntry.getVlanID();
    }
    
    return null;
  }
  

  /**
   * Every cell is read-only, which is why setValueFor ignores its input.
   */
  public boolean isCellEditable(Object node, int col) { return false; }
  
  public void setValueFor(Object node, int col, Object value) {}
}
