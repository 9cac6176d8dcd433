/*
 * Reformats values from the SnmpTableModel superclass for display. Octet strings in columns whose
 * data type mentions PortList become HTML lists of set bit positions. Integer cells in columns
 * whose name contains "status" colour up and down. Object identifier values are replaced by a name
 * from a static lookup table when one matches. The table is built on first use and shared by all
 * instances, and other values pass through unchanged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;

import java.util.Hashtable;

/**
 * 
 * This class makes the table that show the OID values look better. 
 */
class OidValueTableModel extends SnmpTableModel
{

  public OidValueTableModel(String modelName)
  {
    super(modelName);
  }

  public OidValueTableModel()
  {}
  
  /**
   * Pass the call to the superclass, but then look at the value to
   * see if you can improve it.  Port lists are shown as colored port numbers,
   * status values are colored and known OIDs are replaced by their names.
   */
  @Override
  public Object getValueAt(int row, int column)
  {
    // A null value is returned at once, without reading the VarBind.
    Object retVal = super.getValueAt(row, column);

    if (retVal != null)
    {
      VarBind vb = getVarBindAt(row, column);
      // The numeric type code picks the branch; a value has one type, so at most one of the three
      // conversions below applies.
      int type = vb.getValue().getType();

      // octet strings (type 4) whose data type is "PortList"
      String dataType = getColumnDataType(row, column);
      if ((type == 4) && 
    	  (dataType!=null && dataType.indexOf("PortList")>=0))
      {
        //change the color
        OctetString octetStr = (OctetString)vb.getValue();
        BitStringValue portList = new BitStringValue(16);
        portList.setValue(octetStr.getValue());
        // Every bit of the octet string is examined, so positions run from 1 to 8 times its byte
        // count; an empty string yields just "<html>".
        int sizeInBits = octetStr.getValue().length * 8;
        StringBuffer str = new StringBuffer("<html>");
        for (int i = 0; i < sizeInBits; i++)
        {
          if (portList.get(i))
          {
            str.append("<font color=green>");
            // Positions are 1-based: if bits 0 and 2 are set, the result is "<html>" followed by a
            // green 1 and a green 3, each with a trailing space.
            str.append(i + 1);
            str.append("</font> ");
          }
        }
        retVal = str.toString();
      }
      
      // integers (type 2) in status columns
      if ((type == 2) && 
    	(getColumnName(row, column).toLowerCase().indexOf("status")>=0))
      {
    	// The column name check ignores case, so "ifOperStatus" matches. Only the exact strings up
    	// and down are recoloured; anything else is returned as its text.
    	String strVal = retVal.toString();
        if ("up".equals(strVal))
        {
          retVal = "<html><font color=green>up</font>";
        }
        else if ("down".equals(strVal))
        {
          retVal = "<html><font color=red>down</font>";
        }
      }
      
      // object identifiers (type 6)
      if (type == 6)
      {
    	// Built lazily on the first OID value rather than when the class loads.
    	if (_oidStringMap == null)
    		initOidStringMap();
    	
    	// The lookup uses the value's string form, which must match a key exactly, leading dot
    	// included. Unmatched OIDs fall through and are returned unchanged.
    	Object strVal = _oidStringMap.get(retVal.toString());
    	if (strVal!=null) 
    		return strVal;
      }
    }

    return retVal;
  }
  
  private static void initOidStringMap()
  { 
	// Keys are dotted OID strings with a leading dot; values are the names shown in their place.
	_oidStringMap = new Hashtable();
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.1", "hrFSOther");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.10", "hrFSVNode");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.11", "hrFSJournaled");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.12", "hrFSiso9660");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.13", "hrFSRockRidge");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.14", "hrFSNFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.15", "hrFSNetware");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.16", "hrFSAFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.17", "hrFSDFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.18", "hrFSAppleshare");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.19", "hrFSRFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.2", "hrFSUnknown");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.20", "hrFSDGCFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.21", "hrFSBFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.22", "hrFSFAT32");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.23", "hrFSLinuxExt2");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.3", "hrFSBerkeleyFFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.4", "hrFSSys5FS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.5", "hrFSFat");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.6", "hrFSHPFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.7", "hrFSHFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.8", "hrFSMFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.9.9", "hrFSNTFS");
	_oidStringMap.put(".1.3.6.1.2.1.25.2.1.1", "hrStorageOther");
	_oidStringMap.put(".1.3.6.1.2.1.25.2.1.2", "hrStorageRam");
	_oidStringMap.put(".1.3.6.1.2.1.25.2.1.3", "hrStorageVirtualMemory");
	_oidStringMap.put(".1.3.6.1.2.1.25.2.1.4", "hrStorageFixedDisk");
	_oidStringMap.put(".1.3.6.1.2.1.25.2.1.5", "hrStorageRemovableDisk");
	_oidStringMap.put(".1.3.6.1.2.1.25.2.1.6", "hrStorageFloppyDisk");
	_oidStringMap.put(".1.3.6.1.2.1.25.2.1.7", "hrStorageCompactDisc");
	_oidStringMap.put(".1.3.6.1.2.1.25.2.1.8", "hrStorageRamDisk");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.1", "hrDeviceOther");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.10", "hrDeviceVideo");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.11", "hrDeviceAudio");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.12", "hrDeviceCoprocessor");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.13", "hrDeviceKeyboard");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.14", "hrDeviceModem");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.15", "hrDeviceParallelPort");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.16", "hrDevicePointing");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.17", "hrDeviceSerialPort");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.18", "hrDeviceTape");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.19", "hrDeviceClock");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.2", "hrDeviceUnknown");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.20", "hrDeviceVolatileMemory");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.21", "hrDeviceNonVolatileMemory");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.3", "hrDeviceProcessor");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.4", "hrDeviceNetwork");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.5", "hrDevicePrinter");
	_oidStringMap.put(".1.3.6.1.2.1.25.3.1.6", "hrDeviceStorage");    
  }
  
  /**
   * Raw Hashtable, null until initOidStringMap runs.
   */
  private static Hashtable _oidStringMap;

}
