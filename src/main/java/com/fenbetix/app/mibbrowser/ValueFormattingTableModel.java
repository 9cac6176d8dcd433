/*
 * Formats SNMP table cell values for display, on top of the raw values from SnmpTableModel.
 * getValueAt takes the superclass value, then uses the VarBind's value type code to pick a rule.
 * It turns PortList octet strings into an HTML list of set port numbers, colours "up" and "down"
 * in columns whose names contain "status", or replaces OID values with names from a static lookup
 * table. That table is built on first need and shared by all instances, and a value that matches
 * no rule is returned unchanged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;

import java.util.Hashtable;

class ValueFormattingTableModel
	extends SnmpTableModel
{
	public ValueFormattingTableModel()
	{
		super();
	}

	public ValueFormattingTableModel(String resourceURL)
	{
		super(resourceURL);
	}

   public Object getValueAt(int iRow, int iCol)
    {
	    // A null superclass value skips all formatting and is returned as null.
	    Object value = super.getValueAt(iRow, iCol);
		if(value != null)
		{
			VarBind vb = getVarBindAt(iRow, iCol);
			// The type code chooses the rule, and the column data type or column name then narrows
			// it.
			int valueType = vb.getValue().getType();
			if(valueType == 4)
			{
				String valType = getColumnDataType(iRow, iCol);
				if(valType != null)
				{
					// This is a substring test, so any data type containing "PortList" qualifies.
					// A code-4 value in another column falls through and is returned unchanged,
					// because the later checks need codes 2 and 6.
					if(valType.indexOf("PortList") >= 0)
					{
						OctetString type = (OctetString) vb.getValue();
						BitStringValue bs = new BitStringValue(16);
		                bs.setValue(type.getValue());

						// Eight bits per byte: a 2-byte value gives bitCount 16, so bits 0 to 15
						// are tested.
						int bitCount  = 8*(type.getValue().length);

						// list the numbers of the ports whose bits are set
						StringBuffer convBuf = new StringBuffer("<html>");
						for(int i = 0; i < bitCount; i++)
						{
							if(bs.get(i))
							{
								// Ports are numbered from 1, so a set bit i is listed as port i+1;
								// with bits 0 and 3 set, the cell shows ports 1 and 4.
								convBuf.append("<font color=green>").append(i+1).append("</font> ");
							}
						}
						return convBuf.toString();
					}
				}
			}
			if (valueType == 2) {
				// Lowercasing makes the match case-insensitive, so names such as "OperStatus"
				// qualify.
				String type = getColumnName(iRow, iCol).toLowerCase();
				if (type.indexOf("status") >= 0) {
					String strValue = value.toString();
					// Only the exact strings "up" and "down" are coloured; any other value keeps
					// its plain text.
					if ("up".equals(strValue)) {
						value = "<html><font color=green>up</font>";
					} else if ("down".equals(strValue)) {
						value = "<html><font color=red>down</font>";
					}
				}
			}
			
			if (valueType == 6) {
				// The map is built lazily on the first OID value seen, and the static map then
				// serves every instance.
				if (_oidStringMap == null) {
					initOidStringMap();
				}
				// The lookup uses the value's string form, so it hits only on an exact key match,
				// leading dot included. For example, ".1.3.6.1.2.1.25.2.1.4" yields
				// "hrStorageFixedDisk"; any other string returns the value itself.
				Object translated = _oidStringMap.get(value.toString());
				if (translated == null) {
					return value;
				} else {
					return translated;
				}
			}

		}

       	return value;
    }

    /**
     * Fills the shared map with three groups of entries, for file-system, storage and device
     * types, each keyed by a dotted OID string.
     */
    private static void initOidStringMap() {
    	_oidStringMap = new Hashtable();

		_oidStringMap.put(".1.3.6.1.2.1.25.3.9.1" , "hrFSOther");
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
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.2" , "hrFSUnknown");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.20", "hrFSDGCFS");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.21", "hrFSBFS");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.22", "hrFSFAT32");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.23", "hrFSLinuxExt2");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.3" , "hrFSBerkeleyFFS");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.4" , "hrFSSys5FS");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.5" , "hrFSFat");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.6" , "hrFSHPFS");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.7" , "hrFSHFS");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.8" , "hrFSMFS");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.9.9" , "hrFSNTFS");
        
        _oidStringMap.put(".1.3.6.1.2.1.25.2.1.1", "hrStorageOther");
        _oidStringMap.put(".1.3.6.1.2.1.25.2.1.2", "hrStorageRam");
        _oidStringMap.put(".1.3.6.1.2.1.25.2.1.3", "hrStorageVirtualMemory");
        _oidStringMap.put(".1.3.6.1.2.1.25.2.1.4", "hrStorageFixedDisk");
        _oidStringMap.put(".1.3.6.1.2.1.25.2.1.5", "hrStorageRemovableDisk");
        _oidStringMap.put(".1.3.6.1.2.1.25.2.1.6", "hrStorageFloppyDisk");
        _oidStringMap.put(".1.3.6.1.2.1.25.2.1.7", "hrStorageCompactDisc");
        _oidStringMap.put(".1.3.6.1.2.1.25.2.1.8", "hrStorageRamDisk");
        
        _oidStringMap.put(".1.3.6.1.2.1.25.3.1.1",  "hrDeviceOther");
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
        _oidStringMap.put(".1.3.6.1.2.1.25.3.1.2",  "hrDeviceUnknown");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.1.20", "hrDeviceVolatileMemory");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.1.21", "hrDeviceNonVolatileMemory");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.1.3",  "hrDeviceProcessor");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.1.4",  "hrDeviceNetwork");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.1.5",  "hrDevicePrinter");
        _oidStringMap.put(".1.3.6.1.2.1.25.3.1.6",  "hrDeviceStorage");
	}
	
	/**
	 * Null until the first OID-typed cell triggers initOidStringMap, and never cleared afterwards.
	 */
	private static Hashtable _oidStringMap;
}
