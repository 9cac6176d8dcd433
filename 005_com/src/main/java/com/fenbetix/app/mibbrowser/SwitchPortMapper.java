/*
 * Builds a list of switch-port-to-host links from SNMP data read over one session.
 * createSwitchPortView first starts two objects that share the static addressCache. It then loads
 * interface, bridge-port, forwarding-database and ARP columns plus VLAN data into instance fields.
 * Those fields become interface rows, bridge-port rows and host rows, and each port is paired with
 * the hosts whose forwarding port matches it. Missing IPs are filled from the cache, and the
 * result is also stored in the static links list. loadTables must run before the build methods,
 * and inside it loadVlans runs after ifIndexes and the first base-port rows are read.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.snmp.api.SnmpTable;
import com.fenbetix.protocol.snmp.SnmpTargetUtil;
import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.IfTypeUtil;
import com.fenbetix.util.MibBrowserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SwitchPortMapper implements Serializable {
    /**
     * ARP columns stay null when ipNetToMediaTable is not returned, and attachNetAddress pairs
     * physical and net addresses by array position.
     */
    private SnmpVarBind[] ipNetToMediaPhysAddresses;
    private SnmpVarBind[] ipNetToMediaNetAddresses;
    /**
     * The interface columns are read from one table and indexed by the same position i in
     * buildInterfaceRows and loadVlans. ifNames comes from a separate subtree and may be shorter
     * or null.
     */
    private SnmpVarBind[] ifIndexes;
    private SnmpVarBind[] ifDescrs;
    private SnmpVarBind[] ifSpeeds;
    private SnmpVarBind[] ifTypes;
    private SnmpVarBind[] ifOperStatuses;
    private SnmpVarBind[] ifNames;

    /**
     * Raw forwarding rows gathered under the default community and every per-VLAN community.
     * Duplicates are allowed here and removed in buildFdbRows.
     */
    private ArrayList fdbEntries = new ArrayList();
    /**
     * Base-port rows whose value is an ifIndex. loadTables never adds two rows with the same OID
     * name.
     */
    private ArrayList basePortEntries = new ArrayList();
    /**
     * Holds one entry per ifIndexes position, with "" meaning no VLAN is known. It stays null
     * until loadVlans runs, and loadTables iterates it right after that call.
     */
    private String[] vlanIds = null;
    /**
     * Static, so it is shared by every instance and by the two objects started in
     * createSwitchPortView. fillNetAddresses looks it up by MAC string.
     */
    private static Map addressCache = new Hashtable();
    /**
     * Static and replaced on every createSwitchPortView call, so getLinks returns the most recent
     * result from any instance.
     */
    private static List links = new ArrayList();
    /**
     * vlanProps maps a VLAN id string to its name; voiceVlans maps an ifIndex string to a voice
     * VLAN id.
     */
    private Properties vlanProps = new Properties();
    private HashMap voiceVlans = new HashMap();

    public static final String IP_NET_TO_MEDIA_PHYS_ADDRESS_OID = ".1.3.6.1.2.1.4.22.1.2";

    /**
     * Each step feeds the next: loadTables fills the fields, then rows are built from them,
     * linked, and completed with cached addresses.
     */
    public List createSwitchPortView(SnmpSession session) throws Exception {
       (new ArpReader(addressCache)).start();
       (new ArpScanThread(addressCache)).start();
       loadTables(session);
       
       List interfaceRows;
       List basePortRows;
       List fdbRows;
       List links1;

       interfaceRows = buildInterfaceRows();
       basePortRows = buildBasePortRows(interfaceRows);
       fdbRows = buildFdbRows(); 
       
       links1 = buildLinks(basePortRows, fdbRows);
      
       links = fillNetAddresses(links1);
       return links;
    }

    /**
     * Returns the last numIndexes sub-identifiers of the row's OID, in order. For example, a name
     * ending .0.17.34.51.68.85 with numIndexes 6 gives [0,17,34,51,68,85]. If the OID is equal to
     * or shorter than numIndexes, an all-zero array is returned instead.
     */
    public static int[] getIndexValue(SnmpVarBind row, int numIndexes) {
        int rowLength;
        Oid rowOid;

        rowOid = row.getName();
        rowLength = rowOid.getLength();

        if (rowLength <= numIndexes) {
            return new int[numIndexes];
        } else {
            int indexes[] = new int[numIndexes];

            int i = 0;
            int start = rowLength - indexes.length;
            while (i < indexes.length) {
                indexes[i++] = rowOid.get(start++);
            }
            return indexes;
        }
    }

    // returns string representation of row value
    public static String getValue(SnmpVarBind row) {
        return SnmpRequestThread.translateVarBindValue(row, null, false);
    }

    private void loadTables(SnmpSession session) throws Exception {
        SnmpTable table;
        // The column positions 0, 1, 2, 4 and 7 are stored into the fields named after them, and
        // all five arrays are used as parallel arrays.
        table = session.snmpGetTable("ifTable");
        ifIndexes = SnmpSessionFactory.getColumn(table, 0);
        ifDescrs = SnmpSessionFactory.getColumn(table, 1);
        ifTypes = SnmpSessionFactory.getColumn(table, 2);
        ifSpeeds = SnmpSessionFactory.getColumn(table, 4);
        ifOperStatuses = SnmpSessionFactory.getColumn(table, 7);

        ifNames = session.snmpGetSubtree(".1.3.6.1.2.1.31.1.1.1.1");

        // When the ARP table is missing, both ARP fields stay null and attachNetAddress then adds
        // every host without an IP.
        table = session.snmpGetTable("ipNetToMediaTable");
        if (table != null) {
            ipNetToMediaPhysAddresses = SnmpSessionFactory.getColumn(table, 1);
            ipNetToMediaNetAddresses = SnmpSessionFactory.getColumn(table, 2);
        }

        //get ifHighSpeeds
        MibBrowserUtil.getIfHighSpeed(ifSpeeds, ifIndexes, session);

        SnmpVarBind[] dot1dTpFdbPorts;
        HashSet seenIndexes = new HashSet();

        // Base-port rows read under the session's own community are recorded in seenIndexes, so
        // later per-VLAN reads skip rows with the same OID name.
        dot1dTpFdbPorts = session.snmpGetSubtree(".1.3.6.1.2.1.17.1.4.1.2");
        if (dot1dTpFdbPorts != null) {
            Collections.addAll(basePortEntries, dot1dTpFdbPorts);
            for (SnmpVarBind b : dot1dTpFdbPorts)
                seenIndexes.add(b.getName());
        }
        // loadVlans is called here because its non-Cisco path needs basePortEntries already
        // filled, and the VLAN loop below needs vlanIds set.
        loadVlans(session);
        dot1dTpFdbPorts = session.snmpGetSubtree(".1.3.6.1.2.1.17.4.3.1.2");

        String baseCommunity = null;
        String saveSessionCommunity = null;
        // The current read community and timeout are saved because the VLAN loop changes both on
        // the shared session.
        SnmpTargetUtil target = ((SnmpTargetUtil) session.getTarget());
        saveSessionCommunity = target.getReadCommunity();
        baseCommunity = saveSessionCommunity;
        int tmpTimeout = session.getTimeout();

       // A community of the form base@vlan is reduced to its base part. A leading "@" (index 0) is
       // not treated as a separator.
       int at_sign = baseCommunity.indexOf("@");
        if (at_sign > 0) {
            Logger2.info("Checked vlan: " + baseCommunity.substring(at_sign + 1));
            baseCommunity = baseCommunity.substring(0, at_sign);
        } else {
            Logger2.info("Checked default vlan");
        }

        if (dot1dTpFdbPorts != null)
            Collections.addAll(fdbEntries, dot1dTpFdbPorts);

        //collect the distinct vlans of all interfaces plus the voice vlans and the default vlan
        HashSet vlans = new HashSet();
        String curVlan;
        // Gathers the distinct non-empty VLAN ids found for the interfaces.
        for (int i = 0; i < vlanIds.length; i++) {
            curVlan = vlanIds[i];
            if ((curVlan != null) && (vlanIds[i].length() != 0) && !vlans.contains(vlanIds[i])) {
                vlans.add(vlanIds[i]);
            }
        }
        if (voiceVlans.size() > 0)
            vlans.addAll(voiceVlans.values());
        Logger2.info("VLANs:" + vlans);

        // "1" is added after logging, so it never appears in the log. For VLAN 1 the bare base
        // community is used.
        vlans.add("1");

        // Example: with saved community "c@20", VLAN "20" builds "c@20", which equals the saved
        // value and is skipped because it was read before the loop. VLAN "1" builds "c", which
        // differs, so it is queried.
        for (Object vlan1 : vlans) {
            String vlan = (String) vlan1;
            String curCommunity = baseCommunity;
            boolean currentIsOriginal = "1".equals(vlan);
            if (!currentIsOriginal) {
                curCommunity += ("@" + vlan);
            }
            currentIsOriginal = curCommunity.equals(saveSessionCommunity);
            if (currentIsOriginal) {
                continue;
            }
            target.setReadCommunity(curCommunity);
            // Each per-VLAN query uses 60% of the original timeout, with a minimum of 1. A timeout
            // of 5 gives 3, and a timeout of 1 gives 0, which becomes 1.
            int vlanTimeout = (int) (tmpTimeout * .6);
            if (vlanTimeout == 0)
                vlanTimeout = 1;
            session.setTimeout(vlanTimeout);

            // A failure for one VLAN is logged and the loop moves to the next VLAN. Forwarding
            // rows added before the failure are kept.
            try {
                Logger2.info("Checking vlan: " + vlan);
                dot1dTpFdbPorts = session.snmpGetSubtree(".1.3.6.1.2.1.17.4.3.1.2");
                if (dot1dTpFdbPorts != null)
                    Collections.addAll(fdbEntries, dot1dTpFdbPorts);
                dot1dTpFdbPorts = session.snmpGetSubtree(".1.3.6.1.2.1.17.1.4.1.2");
                if (dot1dTpFdbPorts != null) {
                    for (SnmpVarBind row : dot1dTpFdbPorts) {
                        // filter duplicate indexed rows
                        Oid name = row.getName();
                        if (!seenIndexes.contains(name)) {
                            basePortEntries.add(row);
                            seenIndexes.add(name);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.warn("Can't get info for:" + vlan);
            }
        }

        // Restores the original community and timeout so that later calls on this session use them
        // again.
        target.setReadCommunity(saveSessionCommunity);
        session.setTimeout(tmpTimeout);
    }

    /**
     * Fills vlanIds, vlanProps and voiceVlans. Any Throwable is logged, and vlanIds is still left
     * non-null so callers can index it.
     */
    private void loadVlans(SnmpSession session) {
        try {
            String vendorOID = null;
            boolean isCisco = false;
            boolean ciscoVlans = false;

            // The vendor object id is read only to test its prefix for the Cisco branch.
            SnmpPdu pdu = session.snmpGetRequest(".1.3.6.1.2.1.1.2.0");
            if (pdu.getVarBindCount() > 0) {
                SnmpValue value = pdu.getFirstVarBind().getValue();
                vendorOID = value.toString();
            }
            // Sized to ifIndexes so that vlanIds[i] always refers to the same interface as
            // ifIndexes[i].
            vlanIds = new String[ifIndexes.length];
            for (int i = 0; i < vlanIds.length; i++) {
                vlanIds[i] = "";
            }

            SnmpVarBind[] netVlans = null;
            if (vendorOID != null) {
                //Cisco check:
                if (vendorOID.startsWith(".1.3.6.1.4.1.9."))
                    isCisco = true;
            }
            if (isCisco) {
                // Membership rows are matched to an interface by an OID suffix of "." plus the
                // ifIndex value; for example, ifIndex 10 gives the suffix ".10". A matched row is
                // set to null, so it is used at most once.
                netVlans = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.68.1.2.2.1.2");
                if (netVlans.length > 0) {
                    ciscoVlans = true;
                    for (int i = 0; i < vlanIds.length; i++) {
                        String endOid = "." + ifIndexes[i].getValue().toString();
                        for (int j = 0; j < netVlans.length; j++) {
                            if (netVlans[j] != null)
                            {
                                if (netVlans[j].getName().toString().endsWith(endOid)) {
                                    vlanIds[i] = netVlans[j].getValue().toString();
                                    netVlans[j] = null;
                                    break;
                                }
                            }
                        }
                    }
                    SnmpVarBind[] vlanNames = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.46.1.3.1.1.4");
                    if (vlanNames.length > 0)
                        setVlanNames(vlanNames);
                    Logger2.info("Regular vlans:" + Arrays.toString(vlanIds));
                }

                // voice vlans, read only when the vlan membership query above returned rows
                SnmpVarBind[] voiceVlanRows = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.68.1.5.1.1.1");
                // Voice rows are keyed by the last sub-identifier of their OID, and
                // buildInterfaceRows later looks them up by the ifIndex string.
                if (netVlans.length > 0) {
                    for (SnmpVarBind vlan : voiceVlanRows) {
                        String key = "" + getIndexValue(vlan, 1)[0];
                        voiceVlans.put(key, vlan.getValue().toString());
                    }
                    Logger2.info("voice vlans:" + voiceVlans.values());
                }
            }
            // The bridge path is skipped when Cisco membership data was found or when no base
            // ports were read.
            if (ciscoVlans || basePortEntries.size() <= 0) {
                return;
            }

            // vlan id per bridge port
            netVlans = session.snmpGetSubtree(".1.3.6.1.2.1.17.7.1.4.5.1.1");
            // Per-port VLAN rows are paired with basePortEntries by position, so they are used
            // only when both counts are equal. Otherwise every entry of vlanIds stays "".
            if (basePortEntries.size() != netVlans.length) {
                return;
            }
            SnmpValue curMac;
            int curVlan = 0;

            // Each base-port row's value is compared with the ifIndex values. The interface that
            // matches gets the VLAN row at the same position.
            while (curVlan < basePortEntries.size()) {
                curMac = ((SnmpVarBind) basePortEntries.get(curVlan)).getValue();
                String macToStr = curMac.toString();
                for (int i = 0; i < ifIndexes.length; i++) { //find the interface with this ifIndex
                    if (ifIndexes[i].getValue().toString().equals(macToStr)) {
                        vlanIds[i] = netVlans[curVlan].getValue().toString();
                        break;
                    }
                }
                curVlan++;
            }
            netVlans = session.snmpGetSubtree(".1.3.6.1.2.1.17.7.1.4.3.1.1");
            setVlanNames(netVlans);
        } catch (Throwable e) {
            Logger2.error("Couldn't get VLAN data", e);
            // vlanIds can only be null here if the failure happened before the array was created
            // above.
            if (vlanIds == null) {
                vlanIds = new String[ifIndexes.length];
                Arrays.fill(vlanIds, "");
            }
        }
    }

    /**
     * Keys each name by the last sub-identifier of its row OID. A later row with the same key
     * overwrites an earlier one.
     */
    private void setVlanNames(SnmpVarBind[] vlanNames) {
        for (SnmpVarBind row : vlanNames) {
            String key = "" + getIndexValue(row, 1)[0];
            vlanProps.setProperty(key, row.getValue().toString());
        }
    }

    //returns rows for ifTable plus ifXTable's ifName
    private List buildInterfaceRows() {
        // Creates one InterfaceInfo per ifIndexes position. The VLAN name passed may be null when
        // vlanProps has no entry for that id.
        List list = new ArrayList();
        for (int i = 0, n = ifIndexes.length; i < n; i++) {
            InterfaceInfo iface = new InterfaceInfo();
            String ifIndex = getValue(ifIndexes[i]);
            String ifDescr = getValue(ifDescrs[i]);
            String ifType = IfTypeUtil.getTypeString(ifTypes[i].getValue().toString());
            String ifSpeed = getValue(ifSpeeds[i]);
            String ifOperStatus = getValue(ifOperStatuses[i]);
            String ifName = null;
            // ifName is matched by position only and is null when the subtree is missing or too
            // short.
            if ((ifNames != null) && (ifNames.length > i)) {
                ifName = getValue(ifNames[i]);
            }

            iface.setIfIndex(ifIndex);
            iface.setIfDescr(ifDescr);
            iface.setIfType(ifType);
            iface.setIfSpeed(ifSpeed);
            iface.setIfOperStatus(ifOperStatus);
            iface.setIfName(ifName);
            iface.addVlanID(vlanIds[i],vlanProps.getProperty(vlanIds[i]));
            String voice = (String) voiceVlans.get(ifIndex);
            if (voice != null)
                iface.addVlanID(voice, vlanProps.getProperty(voice));
            list.add(iface);
        }
        return list;
    }

    //returns rows for dot1dBasePortTable
    private List buildBasePortRows(List interfaces) {
        // The base-port number comes from the last OID sub-identifier and the ifIndex from the
        // value. findInterface returns null when no interface matches.
        int numInterfaces = interfaces.size();
        List list = new ArrayList();
        for (int i = 0, n = basePortEntries.size(); i < n; i++) {
            BridgeInterfaceInfo port = new BridgeInterfaceInfo();
            String dot1dBasePort = "" + getIndexValue((SnmpVarBind) basePortEntries.get(i), 1)[0];
            String dot1dBasePortIfIndex = ((SnmpVarBind) basePortEntries.get(i)).getValue().toString();

            port.setDot1dBasePort(dot1dBasePort);
            port.setNetworkInterface(findInterface(dot1dBasePortIfIndex, interfaces));
            list.add(port);
        }

        // if there are interfaces without base port entries then we should add
        // placeholder items for those so that list of Switch ports contains all interfaces
        if (this.basePortEntries.size() < numInterfaces) {
            for (int i = 0; i < numInterfaces; i++) {
                InterfaceInfo iface = (InterfaceInfo) interfaces.get(i);
                boolean ifaceHasBasePort = false;

                // if interface is already in the list then skip it
                for (int j = 0, n = this.basePortEntries.size(); j < n; j++) {
                    boolean math = iface.getIfIndex().equals(((SnmpVarBind) this.basePortEntries.get(j)).getValue().toString());
                    if (math) {
                        ifaceHasBasePort = true;
                        break;
                    }
                }
                if (!ifaceHasBasePort) {
                    //create placeholder bridge port info for this iface
                    BridgeInterfaceInfo placeholder = new BridgeInterfaceInfo();
                    placeholder.setDot1dBasePort(iface.getIfName());
                    placeholder.setNetworkInterface(iface);
                    list.add(placeholder);
                }
            }
        }
        return list;
    }

    //Finds the interface with the given ifIndex
    private InterfaceInfo findInterface(String aIfIndex, List interfaces) {
        // A linear search that returns the first interface whose ifIndex string is equal, or null
        // when none matches.
        int listSize = interfaces.size();
        for (int i = 0; i < listSize; i++) {
            InterfaceInfo curIFace = (InterfaceInfo) interfaces.get(i);
            String curIfIndex = curIFace.getIfIndex();
            if (curIfIndex.equals(aIfIndex)) {
                return curIFace;
            }
        }
        return null;
    }

    private List buildFdbRows() {
        List list = new ArrayList();
        // duplicate filter
        HashSet set = new HashSet();
        for (int i = 0; i < fdbEntries.size(); i++) {
            SnmpVarBind row = (SnmpVarBind) fdbEntries.get(i);
            // The MAC address is taken from the last six OID sub-identifiers, and the port number
            // from the row value.
            String physAddress = formatMacAddress(getIndexValue(row, 6));
            String dot1dTpFdbPort = getValue(row);

            // A key such as "00-11-22-33-44-55@7" drops repeat rows from different community
            // reads. The same MAC seen on another port is kept.
            String idx = physAddress + "@" + dot1dTpFdbPort;

            if (set.contains(idx)) {
                continue;
            }
            set.add(idx);

            HostInfo host = new HostInfo();
            host.setDot1dTpFdbPort(dot1dTpFdbPort);
            host.setDot1dTpFdbAddress(physAddress);
            attachNetAddress(host, physAddress, list);
        }
        return list;
    }

    /**
     * Renders each value as two upper-case hex digits joined by "-". For example, [0,17,170] gives
     * "00-11-AA", and an empty array gives "".
     */
    private static String formatMacAddress(int[] indexes) {
        String address = "";
        for (int i = 0; i < indexes.length; i++) {
            String byteStr = Integer.toHexString(indexes[i]).toUpperCase();
            if (byteStr.length() == 1) {
                byteStr = "0" + byteStr;
            }
            address += byteStr;
            if (i != indexes.length - 1)
                address += "-";
        }
        return address;
    }

    /**
     * Each host is added once, with its IP, or with null when ipNetToMediaTable was not read or
     * has no match. The match needs getValue to render the ARP MAC in the same form
     * formatMacAddress produces.
     */
    private void attachNetAddress(HostInfo host, String dot1dTpFdbAddress, List fdbRows) {
        if (ipNetToMediaNetAddresses == null) {
            host.setIpNetToMediaNetAddress(null);
            fdbRows.add(host);
            return;
        }
        // i is declared outside the loop so that, after it ends, i equal to the length means no
        // match was found; a break leaves i smaller.
        int i = 0;
        for (int n = ipNetToMediaPhysAddresses.length; i < n; i++) {

            if (getValue(ipNetToMediaPhysAddresses[i]).equals(dot1dTpFdbAddress)) {
                host.setIpNetToMediaNetAddress(getValue(ipNetToMediaNetAddresses[i]));
                fdbRows.add(host);
                break;
            }
        }
        if (i == ipNetToMediaPhysAddresses.length) {
            host.setIpNetToMediaNetAddress(null);
            fdbRows.add(host);
        }
    }

    /**
     * Each port gets one entry per matching host. A port with no hosts still gets a single entry
     * that has a source but no target.
     */
    private List buildLinks(List basePortRows, List fdbRows) {
        List list = new ArrayList();
        for (int i = 0, n = basePortRows.size(); i < n; i++) {
            ForwardingEntry fe = new ForwardingEntry();
            BridgeInterfaceInfo bi = (BridgeInterfaceInfo) basePortRows.get(i);
            fe.setSource(bi);
            int lpos = list.size();
            matchFdbRows(bi, fdbRows, fe, list);
            if (list.size() == lpos)
                list.add(fe);
        }
        return list;
    }

    /**
     * fe only supplies the source; a new entry is created for each host. A host matches when its
     * forwarding port string equals the port's dot1dBasePort.
     */
    private void matchFdbRows(BridgeInterfaceInfo bi, List fdbRows, ForwardingEntry fe, List list) {
        String dot1dBasePort = bi.getDot1dBasePort();
        for (int i = 0, n = fdbRows.size(); i < n; i++) {
            ForwardingEntry link = new ForwardingEntry();
            link.setSource(fe.getSource());

            // match dot1dTpFdbPort with dot1dBasePort
            HostInfo hi = (HostInfo) fdbRows.get(i);
            String dot1dTpFdbPort = hi.getDot1dTpFdbPort();
            if (dot1dTpFdbPort.equals(dot1dBasePort)) {
                link.setTarget(hi);
                list.add(link);
            }
        }
    }

    /**
     * Only entries without an IP are changed, and the address found under their MAC key is written
     * onto the target host. The same list is returned, and it is left untouched when the cache is
     * empty.
     */
    private List fillNetAddresses(List links) {
        if (addressCache.size() <= 0) return links;
        for (int i = 0, n = links.size(); i < n; i++) {
            ForwardingEntry cur = (ForwardingEntry) links.get(i);
            String ip = cur.getIP();
            if (ip == null) {
                String mac = cur.getPhysAddress();
                if (mac != null) {
                    if (addressCache.containsKey(mac)) {
                        String address = ((String) addressCache.get(mac)).toString();
                        cur.getTarget().setIpNetToMediaNetAddress(address);
                    }
                }
            }
        }
        return links;
    }

    /**
     * Returns the static list from the latest createSwitchPortView call on any instance, or an
     * empty list if no call has run yet.
     */
    public static List getLinks() {
        return links;
    }
}
