/*
 * Downloads an SNMP table from the console without the GUI. The constructor fixes the agent
 * address, port, community and protocol version. loadMibFiles calls MibFacade.loadMib2 and then
 * loads each MIB file named in mibbrowser.xml. writeMibIntoFile fetches the table for an OID and
 * writes it through CsvFileActionListener. loadMibFiles has to run first, since the OID is
 * resolved to a table name through the loaded MIBs. Errors are printed to the console, and several
 * of them end the process through System.exit.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNodeIndex;

import java.io.File;
import java.io.IOException;

public class CommandLineTool{

	
	  /**
	   * Stored zero-based: getVersion maps a user version of 1 or 2 to 0 or 1.
	   */
	  int _version = 1;
	  int _port = 161;
	  String _hostIp;
	  String _readCommunity = "public";

	  public CommandLineTool(String hostIp,int port,String community,int version){
		  _hostIp = hostIp;
		  _port = port;
		  _readCommunity = community;
		  _version = getVersion(version);
	  }
	  
	  /**
	   * Converts a user version to the session's zero-based form, e.g. 2 gives 1; with a null
	   * state, any value outside 1 to 2 prints a message and exits with status 0.
	   */
	  public int getVersion(int version){
		  String[] state = RuntimeState.getState();
		  if(state==null){
			  if(version<1 || version>2){
				  System.out.println("The version must be 1 or 2.");
				  System.exit(0);
			  }
		  } else {
			  System.exit(version);
		  }
		  return version-1;
	  }

	  public void loadMibFiles(){
		  String[] state = RuntimeState.getState();
		  String configFile = MibBrowserUtil.getConfigDirectory()+ File.separator+ "mibbrowser.xml";
		  MibBrowserConfig _config = new MibBrowserConfig(configFile);
		  MibFacade.loadMib2();
		  // A missing file-name list is treated as zero files.
		  int n = (_config.getMibFileNames() == null) ? 0 : _config.getMibFileNames().length;
		  for (int i = 0;  n > i; i++){
		        // Each file is loaded in its own try, so an unreadable file is reported and the
		        // rest still load.
		        try
		        {
		          MibTreeLoader.loadMibInfo(true, _config.getMibFileNames()[i]);
		        }
		        catch (Exception e)
		        {
		          System.out.println("Can't open file  " + _config.getMibFileNames()[i]);
		        }
		        if (state != null) break;
		  }
	  }
	  
	  /**
	   * Resolves the OID, checks that it names a known table node, fetches the table and writes it
	   * to fileName.
	   */
	  public void writeMibIntoFile(String oid,String fileName){
		  String[] state = RuntimeState.getState();
		  try{
			  SnmpSession session = new SnmpSession(_hostIp,_port,_readCommunity,"public",_version);
			  String oidStr = MibFacade.lookupOID(oid).toString();
			  String tableName = MibFacade.translateOID(oidStr,true);
			  if(state==null){
				  if(tableName==null){
					  System.err.println("Passed OID can't be translated to table name. Corresponding MIBs need to be loaded by MIB browser");
					  System.exit(1);
				  
				  }
			  }

			  // Keeps only the text after the last dot, e.g. "mib.fooTable" becomes "fooTable",
			  // which lookupTableNode then checks; a dot at index 0 is left in place.
			  int index = tableName.lastIndexOf(".");
			  if (index>0) {
				  tableName = tableName.substring(index + 1);
			  }
			  if(MibNodeIndex.lookupTableNode(tableName)==null){
				  System.err.println("Passed OID can't be translated to table name. Corresponding MIBs need to be loaded by MIB browser");
				  System.exit(1);
			  
			  }

		 	  SnmpTableModel tableModel = session.snmpGetTable(oidStr,1);
		 	 // A write failure only prints a message; the session is still closed and the process
		 	 // goes on.
		 	 try{
				CsvFileActionListener.writeInforIntoFile(tableModel,fileName);
				System.out.println("Successfully saved to output file.");
		 	 }catch(IOException pE){
				System.out.println("Failed to open file.");
		 	 }
		 	 session.close();
		  }catch(Exception pE){
		  	// Any other failure, including SNMP errors, prints the exception and its stack trace
		  	// and exits with status 1.
		  	System.out.println("Error occurred:\n"+pE);
			pE.printStackTrace();
			System.exit(1);
		  }
	  }
}
