/*
 * Table model that rewrites some SNMP cell values into display text after the superclass produces
 * them. The value type of the cell's VarBind picks the rule. Octet strings in columns whose data
 * type mentions PortList become an HTML list of set port numbers. Integer cells whose column name
 * contains "status" colour up and down. Object identifiers are swapped for a name from a static
 * lookup table that is built the first time it is needed. Any other cell, or a cell that no rule
 * matches, is returned unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Hashtable;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.core.BitString;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpTableModel;
class DecodedTableModel
	extends SnmpTableModel
{
    /**
     * This table is shared by all instances and filled on the first OID lookup. Its keys are
     * dotted OID strings with a leading dot, and its values are the names shown in place of the
     * OID.
     */
    private static Hashtable typeNames;
    public DecodedTableModel(String community)
    {
	    super(community);
    }

    public DecodedTableModel(){}

	@Override
	public Object getValueAt(int row, int col)
	{
		Object v = super.getValueAt(row, col);
		// A null cell is returned at once, so no VarBind lookup is made for it.
		if(v == null)
			return v;

		VarBind vb = getVarBindAt(row, col);

		int type = vb.getValue().getType(); // switch on the original data type


		if(type == 4) // OCTET STRING
		{
		 	String columnType = getColumnDataType(row, col);
		 	// Without a known column data type, no port-list rule can be chosen.
		 	if(columnType == null)
		 		return v;

		 	if(columnType.indexOf("PortList") >= 0)
            {
            	OctetString os = (OctetString)vb.getValue();
                BitString bs = new BitString(16);
                bs.setValue(os.getValue());
            	// Each byte holds eight bits, so a 3-byte value is scanned as bits 0 to 23. Bit i
            	// is listed as port i+1, so a set bit 0 appears as 1.
            	int nbits = os.getValue().length * 8;
            	StringBuffer sb = new StringBuffer("<html>");
            	for(int i = 0; i < nbits; i++)
            	{   
            		if(bs.get(i))
                        sb.append("<font color=green>").append(i+1).append("</font> ");
            	}
            	return sb.toString();
            }
		}  
		else
		if(type == 2) // INTEGER
		{
			String columnName = getColumnName(row, col);
			// The match ignores case, so both adminStatus and Status qualify. Values other than up
			// and down pass through unchanged.
			if(columnName.toLowerCase().indexOf("status")>=0)
			{
				String status = v.toString();
				if("up".equals(status))
					v = "<html><font color=green>up</font>";
				else if("down".equals(status))
					v = "<html><font color=red>down</font>";	
			}
		}
		else if(type == 6) // OBJECT IDENTIFIER
		{
			 // The table is built only when the first OID cell is shown.
			 if(typeNames == null)
			 {
			 	initTypeNames();
			 }
			 // keep the numeric value when no type name is known
			 Object tn = typeNames.get(v.toString());
			 if (tn != null)
				 v = tn;
	
		}
		return v;
	}

	/**
	 * Fills typeNames with fixed OID-to-name pairs. Lookups compare the whole string, so an OID is
	 * renamed only if it matches a key exactly, including the leading dot.
	 */
	private static void initTypeNames()
	{
		// build the OID-to-name table
		typeNames = new Hashtable();

    	 typeNames.put(".1.3.6.1.2.1.25.3.9.1","hrFSOther");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.10","hrFSVNode");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.11","hrFSJournaled");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.12","hrFSiso9660");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.13","hrFSRockRidge");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.14","hrFSNFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.15","hrFSNetware");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.16","hrFSAFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.17","hrFSDFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.18","hrFSAppleshare");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.19","hrFSRFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.2","hrFSUnknown");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.20","hrFSDGCFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.21","hrFSBFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.22","hrFSFAT32");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.23","hrFSLinuxExt2");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.3","hrFSBerkeleyFFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.4","hrFSSys5FS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.5","hrFSFat");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.6","hrFSHPFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.7","hrFSHFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.8","hrFSMFS");
    	 typeNames.put(".1.3.6.1.2.1.25.3.9.9","hrFSNTFS");

    	 typeNames.put(".1.3.6.1.2.1.25.2.1.1","hrStorageOther");
    	 typeNames.put(".1.3.6.1.2.1.25.2.1.2","hrStorageRam");
    	 typeNames.put(".1.3.6.1.2.1.25.2.1.3","hrStorageVirtualMemory");
    	 typeNames.put(".1.3.6.1.2.1.25.2.1.4","hrStorageFixedDisk");
    	 typeNames.put(".1.3.6.1.2.1.25.2.1.5","hrStorageRemovableDisk");
    	 typeNames.put(".1.3.6.1.2.1.25.2.1.6","hrStorageFloppyDisk");
    	 typeNames.put(".1.3.6.1.2.1.25.2.1.7","hrStorageCompactDisc");
    	 typeNames.put(".1.3.6.1.2.1.25.2.1.8","hrStorageRamDisk");

    	 typeNames.put(".1.3.6.1.2.1.25.3.1.1","hrDeviceOther");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.10","hrDeviceVideo");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.11","hrDeviceAudio");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.12","hrDeviceCoprocessor");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.13","hrDeviceKeyboard");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.14","hrDeviceModem");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.15","hrDeviceParallelPort");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.16","hrDevicePointing");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.17","hrDeviceSerialPort");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.18","hrDeviceTape");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.19","hrDeviceClock");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.2","hrDeviceUnknown");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.20","hrDeviceVolatileMemory");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.21","hrDeviceNonVolatileMemory");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.3","hrDeviceProcessor");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.4","hrDeviceNetwork");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.5","hrDevicePrinter");
    	 typeNames.put(".1.3.6.1.2.1.25.3.1.6","hrDeviceStorage");
	}
}
