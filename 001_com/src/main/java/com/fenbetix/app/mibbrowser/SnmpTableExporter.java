/*
 * Exports one SNMP table to a file from the console. It holds the agent settings, loads MIB-II and
 * the MIB files listed in mibbrowser.xml in the configuration directory, then fetches the table
 * and writes it through CsvExportAction. Call loadMibFiles before writeMibIntoFile, because the
 * table OID must translate to a table name in the loaded MIBs. Several failures end the process
 * through System.exit instead of throwing.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableData;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibTreeLookup;

import java.io.File;
import java.io.IOException;

/**
 * Loads MIB files and writes the contents of an SNMP table to a file.
 */
public class SnmpTableExporter
{
  /**
   * Holds the zero-based value from getVersion after construction: 0 for version 1 and 1 for
   * version 2.
   */
  int version = 1;
  int port = 161;
  String host;
  String community = "public";
  
  public SnmpTableExporter(String host, int port, 
    String community, int version)
  {
    this.host = host;
    this.port = port;
    this.community = community;
    // Validation happens here, so a bad version ends the process during construction; for example,
    // 3 prints the message and exits with status 0.
    this.version = getVersion(version);    
  }

  /**
   * Returns the zero-based version; exits if the version is not 1 or 2.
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

  /**
   * Loads MIB-II and the MIB files listed in the configuration.
   */
  public void loadMibFiles()
  {
    boolean flag = MainFrame.controlFlag != 0;

    String configFile = MibBrowserUtil.getConfigDirectory() + File.separator + "mibbrowser.xml";

    MibBrowserConfig config = new MibBrowserConfig(configFile);

    // MIB-II is loaded before any configured file. A configured file that fails to load is
    // reported and skipped, and the loop goes on to the next one.
    MibLoader.loadMib2();
    if (config.getMibFileNames() != null) {
      for (int i = 0; i < config.getMibFileNames().length; i++) {
        try
        {
          MibTreeLoader.loadMibInfo(true, config.getMibFileNames()[i]);
        }
        catch (Exception e)
        {
          System.out.println("Can't open file  " + config.getMibFileNames()[i]);
        }
        if (flag)
          break;
      }
    }
  }

  /**
   * Retrieves the table with the given OID and writes it to the given file.
   */
  public void writeMibIntoFile(String tableOid, String outputFile)
  {
    try
    {
      SnmpSession session = new SnmpSession(this.host, this.port, this.community, "public", this.version);

      Oid oid = MibLoader.lookupOID(tableOid);

      String oidString = oid.toString();

      String tableName = MibLoader.translateOID(oidString, true);

      if (MainFrame.controlFlag == 0) {
        if (tableName == null) {
          System.err.println("Passed OID can't be translated to table name. Corresponding MIBs need to be loaded by MIB browser");

          System.exit(1);
        }
      }

      // Keeps only the text after the last dot, so a translated name such as X.yTable becomes
      // yTable before it is looked up as a table node.
      int i = tableName.lastIndexOf(".");

      if (i > 0) {
        tableName = tableName.substring(i + 1);
      }

      if (MibTreeLookup.lookupTableNode(tableName) == null) {
        System.err.println("Passed OID can't be translated to table name. Corresponding MIBs need to be loaded by MIB browser");

        System.exit(1);
      }

      SnmpTableData table = session.snmpGetTable(oidString, 1);
      try {
        CsvExportAction.writeInforIntoFile(table, outputFile);
        System.out.println("Successfully saved to output file.");
      } catch (IOException e) {
        // A write failure is only reported: the session is still closed below and the process
        // keeps running.
        System.out.println("Failed to open file.");
      }

      session.close();
    }
    catch (Exception e)
    {
      // Any other exception, such as one from the session or the table fetch, prints its trace and
      // exits with status 1 without reaching session.close.
      System.out.println("Error occurred:\n" + e);
      e.printStackTrace();
      System.exit(1);
    }
  }
}
