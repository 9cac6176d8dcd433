/*
 * Reads a bridge's interface, base-port, forwarding-database and IP-to-media tables from an SNMP
 * agent and joins them into a list of BridgePortEntry rows. loadColumns fills the parallel
 * SnmpVarBind arrays, and the build and join steps then read them by row index. Every value is
 * turned into display text by formatVarBind, and rows of different tables are matched by comparing
 * those texts. The result has one row for each base port paired with each forwarding entry on that
 * port, plus one bare row for each port that has none. The last result and a MAC-keyed map of name
 * overrides are static, so all instances share them.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.Counter32;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.ValueFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class BridgeDataLoader implements Serializable
{
    /**
     * These arrays are filled by loadColumns. Within each table, index i of every column is taken
     * as the same row, and the build steps read the companion arrays at each index of the first
     * column.
     */
    private SnmpVarBind[] ifIndexes;
    private SnmpVarBind[] ifDescriptions;
    private SnmpVarBind[] ifMtus;
    private SnmpVarBind[] ifTypes;
    private SnmpVarBind[] ifAdminStatuses;
    private SnmpVarBind[] ifNames;
    private SnmpVarBind[] basePortNumbers;
    private SnmpVarBind[] basePortIfIndexes;
    private SnmpVarBind[] fdbAddresses;
    private SnmpVarBind[] fdbPorts;
    private SnmpVarBind[] arpPhysAddresses;
    private SnmpVarBind[] arpIfIndexes;
    /**
     * Keys are MAC address texts as formatVarBind produces them. Values are written, through
     * toString, onto forwarding entries that have no IP text.
     */
    private static Map nameOverrides = new HashMap();
    /**
     * Empty until the first successful loadBridgeTable, and replaced rather than appended to on
     * each load.
     */
    private static List lastResults = new ArrayList();

    public static Map getNameOverrides()
    {
        return nameOverrides;
    }

    /**
     * The steps must run in this order because each build step reads what the previous one
     * produced. If the bridge table cannot be resolved, loadColumns throws and lastResults keeps
     * its old value.
     */
    public List loadBridgeTable(SnmpSession proxy) throws Exception
    {
        ArpTableReader arpTableReader = new ArpTableReader();
        arpTableReader.start();
        loadColumns(proxy);
        List interfaces = buildInterfaces();
        List portMap = buildPortMappings(interfaces);
        List fdbEntries = buildFdbEntries();
        List result = joinEntries(portMap, fdbEntries);
        result = applyNameOverrides(result);
        lastResults = result;
        return lastResults;
    }

    /**
     * Formats one variable binding as text. The text is used for display and also as the key when
     * rows of different tables are matched.
     */
    public static String formatVarBind(SnmpVarBind oid)
    {
        int debugLevel = MainFrame.controlFlag;
        String oidString = oid.getName().toString();
        String mibName = MibUtil.translateOID(oidString, false);
        String displayHint = "";
        lookup:
        {
            // With no MIB name the numeric OID is used, and with controlFlag at zero no syntax
            // lookup is tried.
            if (mibName == null)
            {
                mibName = oidString;
                if (debugLevel == 0)
                {
                    break lookup;
                }
            }
            // For example, a name such as "ifDescr.3" gives the root name "ifDescr", which is
            // looked up upper-cased in the MIB tree to find its syntax.
            int idx = mibName.indexOf(".");

            if (idx > 0)
            {
                String rootName = mibName.substring(0, idx);
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) MibBrowserController.getMibTree().getModel().getRoot();
                ModuleTreeNode rootNode = (ModuleTreeNode) FindDialog.traverse(root, rootName.toUpperCase(), true, false, true);
                if (rootNode != null)
                {
                    SyntaxType syntax = rootNode.getTreeNode().getSyntax();
                    if (syntax != null)
                    {
                        // The syntax name becomes the display hint for the octet-string formatting
                        // below.
                        displayHint = syntax.getName();
                    }
                }
            }
        }
        SnmpDataType snmpDataType = oid.getValue();
        String value = null;
        // A binding without a value formats as an empty string.
        if (snmpDataType == null)
        {
            value = "";
        } else
        {
            int dataType = snmpDataType.getType();
            // Type code 67 is read through Counter32.getText, type 4 through ValueFormatter with
            // the display hint, and every other type through toString.
            if (dataType == 67)
            {
                value = ((Counter32) snmpDataType).getText();
            } else if (dataType == 4)
            {
                value = ValueFormatter.format(snmpDataType, displayHint);
            } else
            {
                value = snmpDataType.toString();
            }
        }
        String result = MibUtil.formatValue(oidString, value);
        return result;
    }

    /**
     * All tables are fetched before any row is built, and a failed query propagates out of
     * loadBridgeTable.
     */
    private void loadColumns(SnmpSession proxy) throws Exception
    {
        SnmpTableModel ifTable = proxy.snmpGetTable("ifTable");
        // Columns are picked by their position within ifTable: 0, 1, 2, 4 and 7.
        this.ifIndexes = SnmpUtil.getColumn(ifTable, 0);
        this.ifDescriptions = SnmpUtil.getColumn(ifTable, 1);
        this.ifTypes = SnmpUtil.getColumn(ifTable, 2);
        this.ifMtus = SnmpUtil.getColumn(ifTable, 4);
        this.ifAdminStatuses = SnmpUtil.getColumn(ifTable, 7);
        // This ifXTable column is fetched by numeric OID, so it does not depend on a table name
        // resolving. It may be null, which buildInterfaces handles.
        this.ifNames = proxy.snmpGetTableColumn(".1.3.6.1.2.1.31.1.1.1.1");
        SnmpTableModel dot1dBasePortTable = proxy.snmpGetTable("dot1dBasePortTable");
        // A null table means the name could not be resolved. The bridge MIB is then loaded from
        // the application directory and the query is retried once, with any loading error ignored.
        if (dot1dBasePortTable == null)
        {
            Logger.info("To load " + AppUtils.getAppDir() + "/mibs/Bridge.mib");
            try
            {
                MibUtil.loadMib(AppUtils.getAppDir() + "/mibs/Bridge.mib");
                dot1dBasePortTable = proxy.snmpGetTable("dot1dBasePortTable");
            } catch (Exception e)
            {
            }
        }
        // If the table is still unresolved, the user is told and the load stops with a
        // RuntimeException.
        if (dot1dBasePortTable == null)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Bridge MIB needs to be loaded first.");
            throw new RuntimeException("Table name can't be resolved");
        }
        this.basePortNumbers = SnmpUtil.getColumn(dot1dBasePortTable, 0);
        this.basePortIfIndexes = SnmpUtil.getColumn(dot1dBasePortTable, 1);
        SnmpTableModel snmpTable = proxy.snmpGetTable("dot1dTpFdbTable");
        this.fdbAddresses = SnmpUtil.getColumn(snmpTable, 0);
        this.fdbPorts = SnmpUtil.getColumn(snmpTable, 1);
        SnmpTableModel snmpArpTable = proxy.snmpGetTable("ipNetToMediaTable");
        this.arpPhysAddresses = SnmpUtil.getColumn(snmpArpTable, 1);
        this.arpIfIndexes = SnmpUtil.getColumn(snmpArpTable, 2);
        // This runs last because it rewrites values in ifMtus in place, before buildInterfaces
        // formats them.
        updateHighSpeeds(this.ifMtus, this.ifIndexes, proxy);
    }

    /**
     * Builds one PortDetails per ifTable row. Its name is the formatted ifIndex, which
     * findInterface later compares with the base ports' ifIndex text.
     */
    private List buildInterfaces()
    {
        int debugLevel = MainFrame.controlFlag;
        List interfaceList = new ArrayList();
        int clen = this.ifIndexes.length;
        for (int i = 0; i < clen; i++)
        {
            PortDetails p = new PortDetails();
            String ifDescrTxt;
            String ifMtuTxt;
            String ifTypeTxt;
            String ifIndexTxt;
            ifIndexTxt = formatVarBind(this.ifIndexes[i]);
            ifDescrTxt = formatVarBind(this.ifDescriptions[i]);
            ifTypeTxt = formatVarBind(this.ifTypes[i]);
            ifMtuTxt = formatVarBind(this.ifMtus[i]);
            String ifAdminStatusTxt = formatVarBind(this.ifAdminStatuses[i]);

            String speed = null;
            // The ifXTable column can be shorter or absent, and rows beyond it get a null speed.
            if (this.ifNames != null && this.ifNames.length > i)
            {
                speed = formatVarBind(this.ifNames[i]);
            }
            p.setName(ifIndexTxt);
            p.setAddress(ifDescrTxt);
            p.setMedia(ifTypeTxt);
            p.setDescription(ifMtuTxt);
            p.setState(ifAdminStatusTxt);
            p.setSpeed(speed);

            interfaceList.add(p);

            if (debugLevel != 0)
            {
                return interfaceList;
            }
        }
        return interfaceList;
    }

    /**
     * Builds one NamedValue per base port. Its name is the port number text, and its value is the
     * interface with the matching ifIndex, or null when none matches.
     */
    private List buildPortMappings(List interfaceList)
    {
        int debugLevel = MainFrame.controlFlag;
        List portMap = new ArrayList();
        int clen = this.basePortNumbers.length;
        for (int i = 0; i < clen; i++)
        {
            NamedValue basePort = new NamedValue();
            String portNum = formatVarBind(this.basePortNumbers[i]);
            String portIfIndex = formatVarBind(this.basePortIfIndexes[i]);
            basePort.setName(portNum);
            PortDetails info = findInterface(portIfIndex, interfaceList);
            basePort.setValue(info);
            portMap.add(basePort);

            if (debugLevel != 0)
            {
                return portMap;
            }
        }
        return portMap;
    }

    /**
     * Scans the list in order and compares formatted texts exactly, so "3" does not match "03".
     * Returns null when nothing matches or the list is empty.
     */
    private PortDetails findInterface(String ifIndex, List interfaceList)
    {
        int debugLevel = MainFrame.controlFlag;
        int clen = interfaceList.size();
        for (int i = 0; i < clen; i++)
        {
            PortDetails p = (PortDetails) interfaceList.get(i);
            if (p.getName().equals(ifIndex))
            {
                return p;
            }

            if (debugLevel != 0)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds one SessionItem per forwarding-table row, with the port number text as its oid and
     * the MAC text as its name; attachArpInfo then adds it to the list.
     */
    private List buildFdbEntries()
    {
        int debugLevel = MainFrame.controlFlag;
        ArrayList fdbEntries = new ArrayList();
        int clen = this.fdbAddresses.length;
        for (int i = 0; i < clen; i++)
        {
            SessionItem fdbJoined = new SessionItem();
            String mac = formatVarBind(this.fdbAddresses[i]);
            String dot1dTpFdbPort = formatVarBind(this.fdbPorts[i]);
            fdbJoined.setOid(dot1dTpFdbPort);
            fdbJoined.setName(mac);
            attachArpInfo(fdbJoined, mac, fdbEntries);

            if (debugLevel != 0)
            {
                return fdbEntries;
            }
        }
        return fdbEntries;
    }

    /**
     * Adds fdbJoined to fdbEntries exactly once. Its value type is the column-2 text of the first
     * IP-to-media row whose physical address text equals mac, or null when no row matches.
     */
    private void attachArpInfo(SessionItem fdbJoined, String mac, List fdbEntries)
    {
        int debugLevel = MainFrame.controlFlag;
        int clen = this.arpPhysAddresses.length;
        for (int i = 0; i < clen; i++)
        {
            String macAddress = formatVarBind(this.arpPhysAddresses[i]);
            if (macAddress.equals(mac))
            {
                String ipAddress = formatVarBind(this.arpIfIndexes[i]);
                fdbJoined.setValueType(ipAddress);
                fdbEntries.add(fdbJoined);
                return;
            }

            if (debugLevel != 0)
            {
                break;
            }
        }
        fdbJoined.setValueType(null);
        fdbEntries.add(fdbJoined);
    }

    /**
     * For example, ports "3" and "4" with forwarding entries on ports "3", "3" and "5" give two
     * rows for port 3, each with its own entry, one bare row for port 4, and nothing for port 5.
     */
    private List joinEntries(List portMap, List fdbEntries)
    {
        int debugLevel = MainFrame.controlFlag;
        List result = new ArrayList();
        int clen = portMap.size();
        for (int i = 0; i < clen; i++)
        {
            BridgePortEntry b = new BridgePortEntry();
            NamedValue port = (NamedValue) portMap.get(i);
            b.setPort(port);
            // The list size before matching shows whether any row was appended for this port.
            int entrycount = result.size();
            matchFdbEntries(port, fdbEntries, b, result);
            // ports without any forwarding entry are listed on their own
            if (result.size() == entrycount)
            {
                result.add(b);
            }
            if (debugLevel != 0)
            {
                return result;
            }
        }
        return result;
    }

    /**
     * A fresh entry is appended for each match, so rows for the same port do not share one object,
     * although they share the port itself.
     */
    private void matchFdbEntries(NamedValue port, List fdbEntries, BridgePortEntry b, List result)
    {
        int debugLevel = MainFrame.controlFlag;
        String stringKey = port.getName();
        int clen = fdbEntries.size();
        for (int j = 0; j < clen; j++)
        {
            BridgePortEntry copy = new BridgePortEntry();
            copy.setPort(b.getPort());
            SessionItem item = (SessionItem) fdbEntries.get(j);
            // Compares the forwarding entry's port number text with the base port number text.
            if (item.getOid().equals(stringKey))
            {
                copy.setFdbEntry(item);
                result.add(copy);
            }

            if (debugLevel != 0)
            {
                return;
            }
        }
    }

    /**
     * Changes the list in place and returns the same list. With an empty map nothing is touched.
     */
    private List applyNameOverrides(List results)
    {
        int debugLevel = MainFrame.controlFlag;
        if (nameOverrides.size() <= 0)
        {
            return results;
        }
        int clen = results.size();
        for (int i = 0; i < clen; i++)
        {
            BridgePortEntry entry = (BridgePortEntry) results.get(i);
            // Only rows whose forwarding entry carries no IP text are given a name from the map.
            if (entry.getBridgePortNumber() == null)
            {
                String fdbMac = entry.getMacAddress();
                if (nameOverrides.containsKey(fdbMac))
                {
                    String override = nameOverrides.get(fdbMac).toString();
                    entry.getFdbEntry().setValueType(override);
                }
            }
            if (debugLevel != 0)
            {
                return results;
            }
        }
        return results;
    }

    /**
     * Returns the list from the last load, or an empty list before any load.
     */
    public static List getResults()
    {
        List result = lastResults;
        return result;
    }

    /**
     * Replaces the ifSpeed values that stand at the 32-bit maximum (4294967295) with
     * ifHighSpeed (ifXTable, in Mbit/s) times one million.
     */
    private static void updateHighSpeeds(SnmpVarBind[] speeds, SnmpVarBind[] indexes,
            SnmpSession session) throws Exception {
        // Nothing is done when either column is missing.
        if (speeds == null || indexes == null) {
            return;
        }
        SnmpVarBind[] highSpeeds = null;
        // The loop stops at the shorter array, so extra speed rows without an index are left
        // unchanged.
        for (int i = 0; i < speeds.length && i < indexes.length; i++) {
            if (speeds[i] == null || speeds[i].getValue() == null
                    || !"4294967295".equals(speeds[i].getValue().toString())) {
                continue;
            }
            // The ifHighSpeed column is fetched only once, and only when some row actually stands
            // at the maximum. If it cannot be read, all remaining rows keep their values.
            if (highSpeeds == null) {
                highSpeeds = session.snmpGetTableColumn(".1.3.6.1.2.1.31.1.1.1.15");
                if (highSpeeds == null) {
                    return;
                }
            }
            // For example, a row with index 12 matches the ifHighSpeed binding whose name ends in
            // ".12". A value of 10000 there becomes 10000000000 as a 64-bit counter.
            String suffix = "." + indexes[i].getValue();
            // A row with no binding that ends in its suffix keeps the maximum value.
            for (int j = 0; j < highSpeeds.length; j++) {
                if (highSpeeds[j] != null && String.valueOf(highSpeeds[j].getName()).endsWith(suffix)) {
                    // A non-numeric value makes parseLong throw, which ends the whole load.
                    long mbits = Long.parseLong(highSpeeds[j].getValue().toString().trim());
                    speeds[i].setValue(new com.fenbetix.protocol.snmp.SnmpCounter64(mbits * 1000000L));
                    break;
                }
            }
        }
    }
}
