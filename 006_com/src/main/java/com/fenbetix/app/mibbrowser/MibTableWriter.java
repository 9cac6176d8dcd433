package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.DataTableModel;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.IOException;

/**
 * This class is used to run the Mib Table Writer command to save an SNMP table into a file.
 */
public class MibTableWriter  {

	int version = 1;
	int port =161;
	String host;
	String community ="public";

	/**
	 * The constructor of MibTableWriter, initializes the required info to run the command.
	 * @param host the host
	 * @param port the port
	 * @param community the community
	 * @param version the version
	 */
	public MibTableWriter(String host, int port, String community, int version){
		 this.host = host;
		 this.port = port;
		 this.community = community;
		 // Stores the zero-based form: 1 becomes 0 and 2 becomes 1. This is the value passed to
		 // SnmpSession below.
		 this.version = getVersion(version);

	}
	/**
	 *Get the SNMP version. Exits the program if the version is not 1 or 2.
	 * @param version the version (1 or 2)
	 * @return the zero-based version
	 */
	public int getVersion(int version){
		// Any other value ends the whole JVM from inside the constructor, so no instance ever
		// holds an out-of-range version.
		if(version<1||version>2){
			System.out.println("The version must be 1 or 2.");
			System.exit(0);
		}
		return version-1;
	}

	/**
	 *load all mibs.
	 */
	public void loadMibFile(){
		String pathDir = MibBrowserUtil.getConfigDirectory();
		String conf = pathDir + File.separator + "mibbrowser.xml";
		MibBrowserConfig config = new MibBrowserConfig(conf);
		// MIB-II is loaded before the configured files, so an empty or absent list in
		// mibbrowser.xml still leaves the standard tree.
		com.fenbetix.snmp.MibLoader.loadMib2();
		if(config.getMibFileNames() != null) {
			for(int i = 0; i < config.getMibFileNames().length; i++) {
				// A file that fails is reported and skipped; the remaining files still load.
				try {
				   MibLoader.loadMibInfo(true, config.getMibFileNames()[i]);
				} catch(Exception e) {
					System.out.println("Can't open file  "+config.getMibFileNames()[i]);
				}

			}

		}
	}

	/**
	 * get table info and write into the specific file.
	 * @param mibName the Mib name
	 * @param outputFileName the out put file name.
	 */
	public void writeMibIntoFile(String mibName, String outputFileName ) {
		try {
			SnmpSession session = new SnmpSession(host, port,community,"public",version);
			//根据mib的名称查到oid，再根据oid查询相关信息
			DataTableModel dataTableModel=session.snmpGetTable(com.fenbetix.snmp.MibLoader.lookupOID(mibName).toString(),1);
			try {
				ExportCsvActionListener.writeInforIntoFile(dataTableModel, outputFileName);
				System.out.println("Successfully saved to output file.");
			} catch (IOException e1) {
				System.out.println("Failed to open file.");
			}
			// A failed file write is caught by the inner handler, so the session is still closed
			// in that case.
			session.close();
		} catch (Exception e) {
			System.out.println("Error occurred:\n" + e);
		}
	}
}
