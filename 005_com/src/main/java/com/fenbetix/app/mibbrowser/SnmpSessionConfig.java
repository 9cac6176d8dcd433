/*
 * Command-line use of the MIB browser: fetches one SNMP table from an agent and writes it to a
 * file. A caller builds it with host, port, community and a version of 1 or 2. It then calls
 * loadMibFiles so that OIDs can be resolved to table names, and after that calls writeMibIntoFile.
 * An invalid version, an unknown table or an unexpected error ends the process through
 * System.exit.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTable;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibUtil;

import java.io.File;
import java.io.IOException;

/**
 * This is a class for running MIB browser in command line.
 */
public class SnmpSessionConfig {

    String host;

    int port = 161;

    String community = "public";

    int version = 1;

    public SnmpSessionConfig(String host, int port,
                             String community, int version) {
        this.host = host;
        this.port = port;
        this.community = community;
        // The version the user gives is turned into a zero-based value before it is stored,
        // replacing the field default of 1.
        version = getVersion(version);
        this.version = version;
    }

    //Get the SNMP version specified in the command line.
    public int getVersion(int version) {
        // Maps 1 to 0 and 2 to 1; any other value prints a message and stops the process with
        // status 0.
        if (version >= 1 && version <= 2) {
            version = version - 1;
            return version;
        }
        else {
            System.out.println("The version must be 1 or 2." );
            System.exit(0);
            version = version - 1;
            return version;
        }
    }

    //Load MIBs to the MIB table.
    public void loadMibFiles() {
        //Read configurations from xml file
        String configFileName = MibBrowserUtil.getConfigDirectory() + File.separator + "mibbrowser.xml";
        SnmpSettings snmpSettings = new SnmpSettings(configFileName);
        // The built-in MIB-II is loaded before the configured files, even when the settings list
        // none.
        com.fenbetix.snmp.MibLoader.loadMib2(); //Load mib2 internally
        final String[] files = snmpSettings.getMibFileNames();
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            try {
                MibLoader.loadMibInfo(true, snmpSettings.getMibFileNames()[i]);
            } catch (Exception e) {
                System.out.println("Can't open file  " + snmpSettings.getMibFileNames()[i]);
            }
        }

    }

    //Write table information into the designated file.
    public void writeMibIntoFile(String oid, String filePath) {
        try {
            SnmpSession snmpSession = new SnmpSession(host, port, community, "public", version);

            //get OID source string from passed OID string.
            String oidString = com.fenbetix.snmp.MibLoader.lookupOID(oid).toString();
            //Translate OID string to table name.
            String tableName = com.fenbetix.snmp.MibLoader.translateOID(oidString, true);
            if (null == tableName) {
                System.err.println("Passed OID can't be translated to table name. Corresponding MIBs need to be loaded by MIB browser");
                System.exit(1);
            }

            // Keeps only the text after the last dot, so "a.b.ifTable" becomes "ifTable"; a name
            // with no dot, or whose only dot is its first character, is kept whole.
            int lastIndex = tableName.lastIndexOf(".");
            if (lastIndex > 0)
                tableName = tableName.substring(lastIndex + 1);

            if (MibUtil.lookupTableNode(tableName) == null) {
                System.err.println("Passed OID can't be translated to table name. Corresponding MIBs need to be loaded by MIB browser");
                System.exit(1);
            }
            //Get all information from SNMP table.
            SnmpTable tableData = snmpSession.snmpGetTable(oidString, 1);

            try {
                TableFileWriter.writeInforIntoFile(tableData, filePath);
                System.out.println("Successfully saved to output file.");
            } catch (IOException e) {
                System.out.println("Failed to open file.");
            }

            snmpSession.close();
        } catch (Exception e) {
            System.out.println("Error occurred:\n" + e );
            e.printStackTrace();
            System.exit(1);
        }
    }
}
