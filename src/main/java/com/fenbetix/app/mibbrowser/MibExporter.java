/*
 * Exports one SNMP table from an agent to a file. loadMibFiles loads MIB-II and the MIB files
 * listed in the configuration, for the name lookups that writeMibIntoFile makes. writeMibIntoFile
 * resolves the OID and checks that it names a known table. It then fetches the table over an
 * SnmpSession and hands it to ExportWriter. Fatal problems print a message and end the process
 * through System.exit instead of throwing.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNodeIndex;

import java.io.File;
import java.io.IOException;

public class MibExporter
{
    int _version = 1;
    int _port = 161;
    String _hostIp;
    String _readCommunity = "public";

    public MibExporter(String hostIp, int port, String readCommunity, int version)
    {
        _hostIp = hostIp;
        _port = port;
        _readCommunity = readCommunity;
        _version = getVersion(version);
    }

    /**
     * Maps the user-facing version to the value given to SnmpSession, so 1 becomes 0 and 2 becomes
     * 1; any other value prints a message and ends the process.
     */
    public int getVersion(int version)
    {
        if (version < 1 || version > 2)
        {
            System.out.println("The version must be 1 or 2.");
            System.exit(0);
        }
        
        return version - 1;
    }
    
    public void loadMibFiles()
    {
        // MIB file names come from mibbrowser.xml in the config directory.
        String appConfigFilePath = MibBrowserUtil.getConfigDirectory() + File.separator + "mibbrowser.xml";
        MibBrowserConfig appConfig = new MibBrowserConfig(appConfigFilePath);
        
        // Load the standard MIB-II definitions
		MibLoader.loadMib2();
        
		if (appConfig.getMibFileNames() != null)
		{
			// Load the MIB files listed in the configuration
			for (int i = 0; i < appConfig.getMibFileNames().length; i++)
			{
				try
				{
					// A file that fails to load is reported and skipped, so the files after it
					// still load.
					MibTreeLoader.loadMibInfo(true, appConfig.getMibFileNames()[i]);
				} catch (Exception e)
				{
					System.out.println("Can't open file  " + appConfig.getMibFileNames()[i]);
				}
			}
		}
    }
    
    public void writeMibIntoFile(String oidValue, String outputFileName)
    {
		try
		{
			SnmpSession session = new SnmpSession(_hostIp, _port, _readCommunity, "public", _version);

			// Get oid and table name
			oidValue = MibLoader.lookupOID(oidValue).toString();
			// A null translation ends the process with status 1 before any SNMP request is made.
			String tableName = MibLoader.translateOID(oidValue, true);
			if (tableName == null)
			{
				System.err.println("Passed OID can't be translated to table name. Corresponding MIBs need to be loaded by MIB browser");
				System.exit(1);
			}
			// Only the part after the last dot is kept, so "M.xTable" becomes "xTable"; a name
			// with no dot, or with its only dot first, is kept whole.
			int lastIndex = tableName.lastIndexOf(".");

			// Remove prefix mib name
			if (lastIndex > 0)  tableName = tableName.substring(lastIndex + 1);
			if (MibNodeIndex.lookupTableNode(tableName) == null)	
			{
				System.err.println("Passed OID can't be translated to table name. Corresponding MIBs need to be loaded by MIB browser");
				System.exit(1);
			}
			
			// Get the table values
			SnmpTableModel data = session.snmpGetTable(oidValue, 1);
			try
			{
				 ExportWriter.writeInforIntoFile(data, outputFileName);
				System.out.println("Successfully saved to output file.");
			} catch (IOException ex)
			{
				System.out.println("Failed to open file.");
			}
			// Reached after a successful write or a reported write failure; any other exception
			// goes to the outer handler, which exits with status 1.
			session.close();
		} catch (Exception e)
		{
			System.out.println("Error occurred:\n" + e);
			e.printStackTrace();
			System.exit(1);
		}
    }
}
