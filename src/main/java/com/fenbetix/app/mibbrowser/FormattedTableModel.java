/*
 * Turns raw SNMP cell values into display values, chosen by the ASN.1 type tag of the cell's
 * VarBind. Octet strings in PortList columns become an HTML list of set bit positions, and
 * integers in status columns become colored up or down text. Object identifiers are replaced by
 * readable names when the static table has them. Any value that matches none of these cases is
 * returned unchanged from the superclass.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Hashtable;

import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;

class FormattedTableModel extends SnmpTableModel {
    /**
     * Static and shared by every instance; it stays null until the first object identifier cell,
     * when initOidStringMap fills it.
     */
    private static Hashtable _oidStringMap;

    public FormattedTableModel(String tableName) {
        super(tableName);
    }

    public FormattedTableModel() {
        super();
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object value = super.getValueAt(row, column);
        // Null cells skip formatting, so the VarBind is read only once a value exists.
        if (value == null) return value;

        VarBind vb = getVarBindAt(row, column);
        int type = vb.getValue().getType();

        if (type == 4) { // OCTET STRING
                String dataType = getColumnDataType(row, column);
                // Matches any column data type that contains PortList anywhere in its text; other
                // octet strings come back unchanged.
                if (dataType != null && dataType.indexOf("PortList") >= 0) {
            		OctetString os = (OctetString)vb.getValue();            		
            		BitStringValue bsv = new BitStringValue(16);
            		bsv.setValue(os.getValue());
            					
            		// Eight bits are checked per byte, and bit i is shown as i + 1. Example: a
            		// 2-byte value gives len 16, and if only bits 0 and 9 are set the text is
            		// "<html>" followed by a green 1 and a green 10.
            		int len = os.getValue().length * 8;
            		StringBuffer sb = new StringBuffer("<html>");
            		for (int i = 0; i < len; i++) {
                        if (bsv.get(i))
            			    sb.append("<font color=green>").append(i + 1).append("</font> ");
            		}
            					
            		value = sb.toString();
                }
                return value;
        }
        if (type == 2) { // INTEGER
        	// The column name is matched without regard to case. A value whose string is exactly
        	// up turns green and exactly down turns red; anything else comes back as the
        	// superclass gave it. Integers in other columns fall through to the final return.
        	if (getColumnName(row, column).toLowerCase().indexOf("status") >= 0) {
                String colName = value.toString();
        		if ("up".equals(colName)) {
                    value = "<html><font color=green>up</font>";
        		} else {
        		    String downStr = "down";
        		    boolean isRed = downStr.equals(colName);
                    if (isRed) {
        			    value = "<html><font color=red>down</font>";
        		    }
        		}
                return value;
        	}
        }
        if (type == 6) { // OBJECT IDENTIFIER
        	Object map = _oidStringMap;
            if (map == null) {
                initOidStringMap();
        	}
            // The lookup uses the value's string form, which must equal a key exactly, leading dot
            // included. For example, ".1.3.6.1.2.1.25.2.1.4" shows as hrStorageFixedDisk; OIDs not
            // in the map are shown as they are.
            Object oidName = _oidStringMap.get(value.toString());
        	if (oidName != null) return oidName;
        }
		return value;
	}

	/**
	 * Keys are dotted OID strings with a leading dot, and values are the names to display.
	 * Insertion order does not matter, because the map is only read with get.
	 */
	private static void initOidStringMap() {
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



}
