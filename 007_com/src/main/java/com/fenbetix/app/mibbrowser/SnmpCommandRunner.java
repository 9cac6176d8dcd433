/*
 * Command-line helper that loads the MIB files listed in the user's mibbrowser.xml, and exports an
 * SNMP table fetched from one agent to a file through CsvExportDialog.saveTable. Errors are
 * reported on standard output instead of being thrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.util.AppUtils;

import java.io.File;
import java.io.IOException;

public class SnmpCommandRunner {
    /**
     * Stored zero-based: parseVersion turns SNMP version 1 into 0 and 2 into 1.
     */
    int version = 1;
    int port = 161;
    String host;
    String community = "public";


    public SnmpCommandRunner(String host, int port, String community, int version) {
        this.host = host;
        this.port = port;
        this.community = community;
        this.version = parseVersion(version);
    }

    /**
     * Any version outside 1 to 2, such as 3, prints a message and ends the JVM through
     * System.exit(0).
     */
    public int parseVersion(int v) {
        if (v < 1 || v > 2) {
            System.out.println("The version must be 1 or 2.");
            System.exit(0);
        }
        return v - 1;
    }

    public void loadStartupMibs() {
        int i = 0;
        String configFileName = AppUtils.getUserConfigDir() + File.separator + "mibbrowser.xml";
        BrowserConfig mibConfig = new BrowserConfig(configFileName);
        MibUtil.initialize();
        if (mibConfig.getMibFiles() != null) {
            // A file that fails to parse is reported and skipped, so loading continues with the
            // next one.
            while (i < mibConfig.getMibFiles().length) {
                try {
                    ModuleRegistry.parseMibFile(true, mibConfig.getMibFiles()[i]);

                } catch (Exception e) {
                    System.out.println("Can't open file  " + mibConfig.getMibFiles()[i]);
                }
                i++;
                if (MainFrame.controlFlag != 0) {
                    break;
                }
            }
        }
    }

    public void exportTable(String oid, String fileName) {
        try {
            SnmpSession session = new SnmpSession(host, port, community, "public", version);
            // The OID text is resolved through MibUtil before the table is fetched.
            SnmpTableModel model = session.fetchTable(MibUtil.resolveOid(oid).toString(), 1);
            try {
                // A file error is caught here, so the session is still closed below.
                CsvExportDialog.saveTable(model, fileName);
                System.out.println("Successfully saved to output file.");
            } catch (IOException e) {
                System.out.println("Failed to open file.");
            }
            session.close();
        } catch (Exception e) {
            System.out.println("Error occurred:\n" + e);
        }
    }
}
