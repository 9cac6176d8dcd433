/*
 * Builds a switch port view from SNMP tables: the interface table, the ifName column, the bridge
 * port and forwarding tables and the ipNetToMediaTable are read once per scan into column arrays.
 * These are joined into InterfaceEntry, BridgePortEntry and FdbEntry lists by comparing translated
 * string values, and each bridge port is paired with every forwarding entry on its port number to
 * produce PortLink objects. The result is kept in a static list returned by getLinks, and a static
 * MAC-to-IP map fills in addresses left unresolved. getValue turns any varbind into display text,
 * using the MIB syntax for octet strings.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTypeNames;
import com.fenbetix.util.SyntaxDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class SwitchPortScanner implements Serializable
{

  /**
   * Shared by all instances and handed out through getMac2IpMap; resolveMacIps looks links up in
   * it by physical address and does nothing while it is empty.
   */
  private static Map macToIpMap = new HashMap();
  /**
   * buildInterfaces reads these five ifTable arrays with one shared index, treating element i of
   * each as the same interface.
   */
  private VarBind[] ifIndexes;
  private VarBind[] ifDescrs;
  private VarBind[] ifSpeeds;
  private VarBind[] ifTypes;
  private VarBind[] ifOperStatuses;

  /**
   * Walked as a separate subtree, so it may be null or shorter than ifIndexes; buildInterfaces
   * handles both cases.
   */
  private VarBind[] ifNames;

  /**
   * Result of the latest createSwitchPortView, shared across instances and returned by getLinks.
   */
  private static List links = new ArrayList();

  private VarBind[] dot1dBasePort;

  private VarBind[] dot1dBasePortIfIndex;
  private VarBind[] dot1dTpFdbAddress;
  private VarBind[] dot1dTpFdbPort;

  private VarBind[] ipNetToMediaNetAddress;
  private VarBind[] ipNetToMediaPhysAddress;

  /**
   * Returns the live static map, so whatever other code puts into it is what resolveMacIps later
   * reads.
   */
  public static Map getMac2IpMap()
  {
    return macToIpMap;
  }

  /**
   * Order matters: loadTables must fill every column array before the build methods index them,
   * and links are matched before resolveMacIps patches their targets. A TableLoadThread is started
   * alongside and not waited for, and any table or MIB failure propagates to the caller.
   */
  public List createSwitchPortView(SnmpSession session)
      throws Exception
  {

    (new TableLoadThread()).start();

    loadTables(session);

    List interfaces = buildInterfaces();
    List ports = buildBridgePorts(interfaces);

    /* read records of dot1dTpFdbTable
     */
    List macIps = buildFdbEntries();

    /* formula ports.dot1dBasePort == macIps.dot1dTpFdbPort
     */
    links = linkPorts(ports, macIps);

    /* resolve physical (mac) addresses into IP addresses
     */
    links = resolveMacIps(links);

    // The returned list is the same object now stored in the static links field.
    return links;
  } // createSwitchPortView(SnmpSession)

  /**
   * Get the string value of an <code>VarBind</code> object, which has been
   * translated based on its type and the data type found in a MIB.
   *
   * @param bind a <code>VarBind</code> value descripted in the method
   *             description
   * @return a <code>String</code> value of that object
   */
  public static String getValue(VarBind bind)
  {
    // translate the OID into a name
    String oid = bind.getName().toString();
    // A null translation falls back to the raw OID string; otherwise the text before the first dot
    // is taken as the object name, e.g. "ifDescr" from "ifDescr.3".
    String nameOfOid = MibLoader.translateOID(oid, false);

    String dataType = "";
    if ((MainFrame.flag == 0) && (nameOfOid == null))
    {
      nameOfOid = oid;
    }
    else
    {
      // dotIdx > 0 skips names with no dot or a leading dot, which leaves dataType empty.
      int dotIdx = nameOfOid.indexOf(".");
      if (dotIdx > 0)
      {
        String oid_name = nameOfOid.substring(0, dotIdx);
        // The object name is searched upper-cased in the MIB tree only to find its syntax type,
        // which is used for octet strings below.
        BookmarkNode node = (BookmarkNode) BookmarkFinder.
            traverse((DefaultMutableTreeNode)
                      MibTreeController.getTree().getModel().getRoot(),
                     oid_name.toUpperCase(), true, false, true);

        if ((MainFrame.flag == 0) && (node != null))
        {

          SyntaxDescriptor sd = node.getMibTreeNode().getSyntax();
          if ((MainFrame.flag == 0) && (sd != null))
          {
            dataType = sd.getType();
          }
        }
      }
    }

    SnmpValue value = bind.getValue();
    // A varbind without a value still goes through translateValue, with an empty string as the
    // value.
    if ((MainFrame.flag == 0) && (value == null))
    {
      String valueStr = "";
      return MibLoader.translateValue(oid, valueStr);
    }

    int type = value.getType();
    String valueStr;
    // 67: time ticks
    if ((MainFrame.flag == 0) && (type == 67))
    {
      valueStr = ( (TimeTicks) value).getTimeString();
      return MibLoader.translateValue(oid, valueStr);
    }

    // 4: octet string
    if (type == 4)
    {
      // Octet strings are decoded by SnmpTypeNames with the MIB data type found above (empty if
      // none); every other type uses its toString.
      valueStr = SnmpTypeNames.processOctetString(value, dataType);
    }
    else
    {
      valueStr = value.toString();
    }
    return MibLoader.translateValue(oid, valueStr);
  }

  private void loadTables(SnmpSession session)
      throws Exception
  {

    SnmpTableModel ifTable = session.snmpGetTable("ifTable");
    ifIndexes = SnmpTableUtil.getColumn(ifTable, 0); // ifEntry.1

    ifDescrs = SnmpTableUtil.getColumn(ifTable, 1); // ifEntry.2

    ifTypes = SnmpTableUtil.getColumn(ifTable, 2); // ifEntry.3

    ifSpeeds = SnmpTableUtil.getColumn(ifTable, 4); // ifEntry.5

    ifOperStatuses = SnmpTableUtil.getColumn(ifTable, 7); // ifEntry.8

    // ifName is walked as a subtree rather than read as a table, so its length can differ from the
    // number of ifTable rows.
    ifNames = session.snmpGetSubtree(".1.3.6.1.2.1.31.1.1.1.1");

    SnmpTableModel dot1dBasePortTable =
        session.snmpGetTable("dot1dBasePortTable");
    // If the bridge table name can't be resolved, Bridge.mib is loaded from the application's mibs
    // directory and the lookup retried once; a failed load is ignored here and caught by the next
    // check.
    if ((MainFrame.flag == 0) && (dot1dBasePortTable == null))
    {
      // load the Bridge MIB and try again
      Logger2.info("To load " + MibBrowserUtil.getAppHomeDirectory() +
                    "/mibs/Bridge.mib");
      try
      {
        MibLoader.loadMib(MibBrowserUtil.getAppHomeDirectory() +
                              "/mibs/Bridge.mib");
        dot1dBasePortTable = session.snmpGetTable("dot1dBasePortTable");
      }
      catch (Exception e)
      {
      }
    }

    if ((MainFrame.flag == 0) && (dot1dBasePortTable == null))
    {
      // With the table still missing, the user is told and the scan aborts with a RuntimeException
      // that reaches the caller of createSwitchPortView.
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    "Bridge MIB needs to be loaded first.");
      throw new RuntimeException("Table name can't be resolved");
    }

    dot1dBasePort = SnmpTableUtil.getColumn(dot1dBasePortTable,
                                            0); // dot1dBasePortEntry.1
    dot1dBasePortIfIndex = SnmpTableUtil.getColumn(dot1dBasePortTable, 1);

    SnmpTableModel dot1dTpFdbTable = session.snmpGetTable("dot1dTpFdbTable");
    dot1dTpFdbAddress = SnmpTableUtil.getColumn(dot1dTpFdbTable, 0); // .1

    dot1dTpFdbPort = SnmpTableUtil.getColumn(dot1dTpFdbTable, 1); // .2

    SnmpTableModel ipNetToMediaTable =
        session.snmpGetTable("ipNetToMediaTable");
    ipNetToMediaNetAddress = SnmpTableUtil.getColumn(ipNetToMediaTable, 1);
    ipNetToMediaPhysAddress = SnmpTableUtil.getColumn(ipNetToMediaTable, 2);

    // Runs after ifSpeeds and ifIndexes are filled and before buildInterfaces reads them.
    MibBrowserUtil.getIfHighSpeed(ifSpeeds, ifIndexes, session);
  }

  /**
   * Creates one InterfaceEntry per ifTable row, storing every column as translated text.
   */
  private List buildInterfaces()
  {
    List interfaces = new ArrayList();
    int count = ifIndexes.length;

    for (int i = 0; (MainFrame.flag == 0) && (i < count); i++)
    {
      InterfaceEntry entry = new InterfaceEntry();

      String ifIndex = getValue(ifIndexes[i]);
      String descr = getValue(ifDescrs[i]);
      String type = getValue(ifTypes[i]);
      String speed = getValue(ifSpeeds[i]);
      String operStatus = getValue(ifOperStatuses[i]);
      // ifName stays null when the walk returned nothing or fewer values than i+1; with 24
      // interfaces and 20 names, entries 20 to 23 get no name.
      String ifName = null;
      if ((MainFrame.flag == 0) && (ifNames == null))
      {
        // no op
      }
      else if ((MainFrame.flag == 0) && (ifNames.length > i))
      {
        ifName = getValue(ifNames[i]);
      }

      entry.setIfIndex(ifIndex);
      entry.setIfDescr(descr);
      entry.setIfType(type);
      entry.setIfSpeed(speed);
      entry.setIfOperStatus(operStatus);
      entry.setIfName(ifName);

      interfaces.add(entry);
    }

    return interfaces;
  }

  /**
   * One BridgePortEntry per dot1dBasePortTable row, attached to the interface whose ifIndex text
   * equals the row's dot1dBasePortIfIndex; a port with no matching interface gets null.
   */
  private List buildBridgePorts(List interfaces)
  {
    List ports = new ArrayList();
    int count = dot1dBasePort.length;
    for (int i = 0; (MainFrame.flag == 0) && (i < count); i++)
    {
      BridgePortEntry entry = new BridgePortEntry();

      String basePort = getValue(dot1dBasePort[i]);
      String ifIndex = getValue(dot1dBasePortIfIndex[i]);

      entry.setDot1dBasePort(basePort);
      InterfaceEntry iface = findInterface(ifIndex, interfaces);
      entry.setNetworkInterface(iface);

      ports.add(entry);
    }

    return ports;
  }

  /**
   * Linear search comparing translated ifIndex strings; it returns the first match, so duplicate
   * indexes resolve to the earliest interface, or null if none match.
   */
  private InterfaceEntry findInterface(String ifIndex, List interfaces)
  {
    for (int i = 0, n = interfaces.size(); i < n; i++)
    {
      InterfaceEntry entry = (InterfaceEntry) interfaces.get(i);
      String entryIndex = entry.getIfIndex();
      if (MainFrame.flag == 0)
      {
        if (entryIndex.equals(ifIndex))
        {
          return entry;
        }
      }
    }

    return null;
  }

  /**
   * One FdbEntry per forwarding table row; resolveFdbNetAddress appends exactly one entry per
   * call, matched or not, so the list length equals the row count.
   */
  private List buildFdbEntries()
  {
    ArrayList list = new ArrayList();
    int count = dot1dTpFdbAddress.length;

    for (int i = 0; (MainFrame.flag == 0) && (i < count); i++)
    {
      FdbEntry entry = new FdbEntry();

      String address = getValue(dot1dTpFdbAddress[i]);
      String port = getValue(dot1dTpFdbPort[i]);

      entry.setDot1dTpFdbPort(port);
      entry.setDot1dTpFdbAddress(address);

      resolveFdbNetAddress(entry, address, list);
    }

    return list;
  }

  /**
   * Scans ipNetToMediaTable rows in order; at the first row whose ipNetToMediaNetAddress text
   * equals the given address, that row's ipNetToMediaPhysAddress text is stored on the entry. With
   * no match the entry's address is set to null before it is added.
   */
  private void resolveFdbNetAddress(FdbEntry entry, String address, List list)
  {
    for (int i = 0, n = ipNetToMediaNetAddress.length;
         (MainFrame.flag == 0) && (i < n); i++)
    {
      String macAddr = getValue(ipNetToMediaNetAddress[i]);
      if ((MainFrame.flag == 0) && (macAddr.equals(address)))
      {
        String netAddr = getValue(ipNetToMediaPhysAddress[i]);
        entry.setIpNetToMediaNetAddress(netAddr);

        list.add(entry);
        return;
      }
    }

    entry.setIpNetToMediaNetAddress(null);
    list.add(entry);
  }

  private List linkPorts(List ports, List macIps)
  {
    // This local list shadows the static links field; createSwitchPortView assigns the result to
    // the field afterwards.
    ArrayList links = new ArrayList();

    for (int i = 0, n = ports.size(); (MainFrame.flag == 0) && (i < n); i++)
    {
      PortLink link = new PortLink();
      BridgePortEntry entry = (BridgePortEntry) ports.get(i);
      link.setSource(entry);

      // Comparing the size before and after shows whether any forwarding entry matched; if none
      // did, a link with only a source is kept so unused ports still appear. E.g. port 3 with two
      // learned addresses gives two links, port 4 with none gives one.
      int preCount = links.size();
      linkFdbEntries(entry, macIps, link, links);
      if ( (MainFrame.flag == 0) && (links.size() == preCount))
      {
        links.add(link);
      }
    }

    return links;
  }

  /**
   * The link argument is used only for its source; a fresh PortLink is created per matching entry
   * so links never share a target, and matching compares the translated port number strings.
   */
  private void linkFdbEntries(BridgePortEntry port, List macIps, PortLink link,
                              List links)
  {
    String basePort = port.getDot1dBasePort();
    for (int i = 0, n = macIps.size(); (MainFrame.flag == 0) && (i < n); i++)
    {
      PortLink newLink = new PortLink();
      // do not forget to set source to this newLink!
      newLink.setSource(link.getSource());

      FdbEntry entry = (FdbEntry) macIps.get(i);
      String fdbPort = entry.getDot1dTpFdbPort();
      if (fdbPort.equals(basePort))
      {
        newLink.setTarget(entry);
        links.add(newLink);
      }
    }
  }

  /**
   * Skipped entirely while the static map is empty. Otherwise each link without an IP whose
   * physical address is a map key gets the mapped value written into its target FdbEntry; the list
   * keeps its order and size.
   */
  private List resolveMacIps(List links)
  {
    int count = macToIpMap.size();
    if ( (MainFrame.flag != 0) || (count > 0))
    {
      count = links.size();
      for (int i = 0; (MainFrame.flag == 0) && (i < count); i++)
      {
        PortLink link = (PortLink) links.get(i);
        String ipAddr = link.getIP();
        if ( (MainFrame.flag == 0) && (ipAddr == null))
        {
          String phyAddr = link.getPhysAddress();
          if ( (MainFrame.flag == 0) && (macToIpMap.containsKey(phyAddr)))
          {
            ipAddr = macToIpMap.get(phyAddr).toString();

            /* Set IP address in link.
             * NOTE: Link port address in FDB entry is target.
             */
            FdbEntry target = link.getTarget();

            target.setIpNetToMediaNetAddress(ipAddr);
          }
        }
      } // end of for

    }

    return links;
  }

  /**
   * Returns the static list from the latest scan, an empty list before any scan, without copying.
   */
  public static List getLinks()
  {
    return links;
  } // getLinks()

} // class SwitchPortScanner
