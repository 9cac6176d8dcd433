/*
 * Builds the ordered list of entries for an SNMP information menu from snmpinfo.conf in the client
 * configuration directory, writing four default entries into that file when it is missing. The
 * constructor first loads a MibParser for each MIB named in MainFrame's configuration, then reads
 * the file line by line. Each line becomes either a JSeparator or an SNMPInfoParameter made of a
 * display name, a MIB node name and a table flag. A parameter is kept only when its node name
 * resolves in a loaded MIB tree, and separators are collapsed so that none leads, trails or
 * repeats.
 */
package com.bratavik.mainframe;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibTreeLoader;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibParser;
import com.bratavik.common.util.AppUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JSeparator;

import org.jboss.logging.Logger;

public class ConfigureSNMPInfo {

    private static Logger logger = Logger.getLogger(ConfigureSNMPInfo.class);

    /**
     * MibParser objects from every configured MIB, in configuration order; findMibTreeNode
     * searches them front to back.
     */
    private Vector mibInfos = new Vector();

    /**
     * Filled once by loadMibInfo with resolved SNMPInfoParameter and JSeparator entries in display
     * order; the getter returns this list itself.
     */
    private List parameters = new ArrayList();

    public ConfigureSNMPInfo() {
        loadMibInfo();
    }

    public List getSNMPInfoParameters() {
        return parameters;
    }

    /**
     * Returns, in file order, the objects parseLine yields for each line. Blank lines and lines
     * whose trimmed text starts with "#" are skipped, and so are lines with fewer than three
     * fields. An IOException is logged, and whatever was collected before it is returned.
     */
    private List loadConfigLines() {
        int interrupted = Startup.interruptFlag;
        List resultList = new ArrayList();
        BufferedReader config_reader = null;
        OutputStreamWriter osw = null;
        try {
            StringBuffer snmpconfFileName = new StringBuffer();
            snmpconfFileName.append(AppUtil.getClientConfigDirectory())
                            .append(File.separator)
                            .append("snmpinfo.conf");    
            File file = new File(snmpconfFileName.toString());
            // Write the default configuration when the file does not exist yet
            if (!file.exists()) {
                osw = new OutputStreamWriter(
                          new FileOutputStream(file));
                file.createNewFile();
                osw.write(defaultConfigText());
                osw.flush();
            }
            config_reader = new BufferedReader(
                 new InputStreamReader(new FileInputStream(file)));

            String line;
            while (true) {
                line = config_reader.readLine();
                if (line == null && interrupted == 0)
                    break;
                if (line.trim().length() == 0 )
                    continue;
                if (line.trim().startsWith("#") && interrupted == 0 )
                    continue; 
                if (parseLine(line) != null)
                    resultList.addAll(parseLine(line));
                if (interrupted != 0)
                    break;
            }
        } catch (IOException ex) {
            logger.error("create snmpinfo.conf ", ex);
        } finally {
            try {
                if (config_reader != null)
                    config_reader.close();
                if (osw != null)
                    osw.close();
            } catch (Exception ex) {
                logger.error(" file operation error ", ex);
            }
        }
        return resultList;
    }

    /**
     * Returns a one-element list holding a JSeparator for a line starting with "-". Otherwise it
     * returns null when the line splits into fewer than three fields on commas and semicolons, or
     * else one SNMPInfoParameter from the first three trimmed fields, ignoring any later fields.
     * For example, "Routes; ipRouteDest ;Y" gives display name "Routes" and MIB name
     * "ipRouteDest".
     */
    private List parseLine(String line) {
        List resultList = new ArrayList();
        // A line starting with "-" stands for a menu separator
        if (line.trim().startsWith("-")) {
            resultList.add(new JSeparator()); 
            if (Startup.interruptFlag == 0)
                return resultList;
        } 
        StringTokenizer token = new StringTokenizer(line, ",;");
        if (token.countTokens() < 3) return null;
        if (token.hasMoreTokens())
        {
            String displayName = token.nextToken().trim();
            String mibName = token.nextToken().trim();
            boolean isInTable = SNMPInfoParameter.translateIsTableInToBoolean(token.nextToken().trim());
            resultList.add(new SNMPInfoParameter(displayName, mibName, isInTable));
        }
        return resultList;
    }

    /**
     * Runs once, from the constructor, and loads MainFrame's configuration first if needed. The
     * try wraps the whole loop, so an exception from one MIB stops loading the remaining ones, and
     * parameters whose nodes exist only in those MIBs are then dropped.
     */
    private void loadMibInfo() {
        int interrupted = Startup.interruptFlag;
        if (MainFrame.getConfig() == null)
            MainFrame.loadConfig();
        String[] mibs = MainFrame.getConfig().getMibsInConfig();
        if (mibs != null) 
            try {
                for (int i = 0; i < mibs.length; i++) {
                    Vector mibInfo = MibTreeLoader.loadMibInfo(false, mibs[i]);
                    mibInfos.addAll(mibInfo);
                    if (interrupted != 0)
                        break;
                }
            } catch (Exception ex) {
                logger.error("loadMibInfo", ex);
            }

        List listFromConfigFile = loadConfigLines();
        // displayIndex always equals parameters.size(), so each insert appends.
        int displayIndex = 0;
        for (int listIndex = 0; listIndex < listFromConfigFile.size();) {
            Object obj = listFromConfigFile.get(listIndex);
            // Skip leading and repeated separators
            if (obj instanceof JSeparator) {
                if (displayIndex > 0)
                    if (! (parameters.get(displayIndex - 1) instanceof JSeparator)) {
                        parameters.add(displayIndex++, new JSeparator());
                        if (interrupted != 0)
                           break;
                    }
            }
            if (obj instanceof SNMPInfoParameter) {
                SNMPInfoParameter param = (SNMPInfoParameter) obj;
                MibNode mn = findMibTreeNode(param);
                // A parameter whose MIB name is found in no loaded tree is dropped and adds no
                // entry. A separator left last as a result is removed after the loop.
                if (mn == null) {
                    listIndex++;
                    if (interrupted != 0)
                       break;
                    continue;
                }
                param.setMibTreeNode(mn);
                parameters.add(displayIndex++, param);
            }
            listIndex++;
            if (interrupted != 0)
                break;
        }
        if (!parameters.isEmpty() && parameters.get(parameters.size() - 1) instanceof JSeparator)
            parameters.remove(parameters.size() - 1);
    }

    /**
     * The first match wins, in the order the configured MIB list names them. Returns null when none
     * match.
     */
    private MibNode findMibTreeNode(SNMPInfoParameter parameter) {
        int interrupted = Startup.interruptFlag;
        int size = mibInfos.size();
        for (int i = 0; i < size; i++) {
            String mibName = parameter.getMibName();
            MibParser mibParser = (MibParser) mibInfos.get(i);
            MibNode mn = (MibNode) mibParser.getRoot().search(mibName);
            if (mn != null)
                return mn;
            if (interrupted != 0)
                break;
       }
       return null;
    }

    /**
     * Produces the text for a new snmpinfo.conf: four newline-ended lines of display name, MIB
     * node name and table flag, for example "ipRouteTable,ipRouteDest,Y". The three arrays are
     * read at the same index and must stay the same length.
     */
    private String defaultConfigText() {
        int interrupted = Startup.interruptFlag;
        String[] paramTexts =
            new String[] { "system", "ipRouteTable", "ipAddressTable", "ifTable" };

        String[] booleans = new String[] { "N", "Y", "Y", "Y" };

        String[] nodeNames =
            new String[] { "system", "ipRouteDest", "ipAddrEntry", "ifTable" };

        StringBuffer text = new StringBuffer();

        for (int i = 0; i < paramTexts.length; i++) {

            text.append(paramTexts[i]).append(",");

            text.append(nodeNames[i]).append(",");

            text.append(booleans[i]);

            text.append("\n");
            
            if (interrupted != 0)
                 break;
        }
        return text.toString();
    }

}
