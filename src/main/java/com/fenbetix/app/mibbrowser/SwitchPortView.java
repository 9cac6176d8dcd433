/*
 * Builds a list of switch-port-to-device links from SNMP data read through one session.
 * createSwitchPortView first reads interface, bridge-port, forwarding-database, ARP-table and VLAN
 * data into instance fields. It then chains pure transformations: interfaces become bridge
 * settings, forwarding entries become MAC/IP targets, and ports are joined to targets by bridge
 * port number. Remaining IP gaps are filled from a static MAC-to-IP map shared with two background
 * workers. The result is kept in a static list for getLinks.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.CommunityTarget;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.IfTypes;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SwitchPortView implements Serializable {
    private static final String IFNAME_OID = ".1.3.6.1.2.1.31.1.1.1.1";
    private static final String SYS_OBJECT_ID = ".1.3.6.1.2.1.1.2.0";
    /**
     * Walked only when the device's sysObjectID starts with the prefix tested in collectVLanData;
     * otherwise the Q-BRIDGE PVID table is tried instead.
     */
    private static final String VMVLAN_OID = ".1.3.6.1.4.1.9.9.68.1.2.2.1.2";
    private static final String VM_VOICE_VLAN_OID = ".1.3.6.1.4.1.9.9.68.1.5.1.1.1";
    private static final String DOT1D_BASE_PORT_INDEX_OID = ".1.3.6.1.2.1.17.1.4.1.2";
    private static final String DOT1D_TP_FDB_PORT_OID = ".1.3.6.1.2.1.17.4.3.1.2";
    private static final String DOT1Q_PVID = ".1.3.6.1.2.1.17.7.1.4.5.1.1";
    public static final String IP_NET_TO_MEDIA_PHYS_ADDRESS_OID = ".1.3.6.1.2.1.4.22.1.2";


    /**
     * These interface arrays are read as parallel columns: position i in each is assumed to
     * describe the same interface as _ifIndex[i].
     */
    private VarBind[] _ifIndex;
    private VarBind[] _ifDescr;
    private VarBind[] _ifSpeed;
    private VarBind[] _ifType;
    private VarBind[] _ifOperStatus;
    private VarBind[] _ifName;
    /**
     * Collects forwarding-database entries from the default context and from every VLAN context,
     * so the same MAC/port pair can appear more than once; setTarget removes repeats.
     */
    private ArrayList<VarBind> _connectedPorts = new ArrayList<>();
    /**
     * Bridge-port-to-ifIndex entries, kept unique by OID across VLAN contexts through the tmpSet_
     * lookup in initData.
     */
    private ArrayList<VarBind> _dot1dBasePortIndex = new ArrayList<>();
    private VarBind[] _ipNetToMediaPhysAddress;
    private VarBind[] _ipNetToMediaNetAddress;
    /**
     * One VLAN id per _ifIndex position; collectVLanData pre-fills every slot with "" so
     * interfaces with no known VLAN carry an empty id.
     */
    private String[] _vlanID = null;
    /**
     * Static, so every instance and both background workers started in createSwitchPortView use
     * the same map.
     */
    private static Map<String, String> _mac2Ip = new Hashtable<>();
    /**
     * Static and replaced by each createSwitchPortView call, so getLinks returns the most recent
     * result from any instance.
     */
    private static List<ForwardingEntry> _links = new ArrayList<>();
    private Properties _vlanId2NameMap = new Properties();
    /**
     * Keyed by ifIndex as a string (the last OID sub-id of the voice VLAN entry) with the voice
     * VLAN id as value.
     */
    private HashMap<String, String> _voiceVlanIfIndex2VlanIdMap = new HashMap<>();

    public List createSwitchPortView(SnmpSession session) throws Exception {

        // Both workers get the shared _mac2Ip map; addIp2Link later uses whatever entries it holds
        // when it runs.
        new ArpTableReader(_mac2Ip).start();
        new ArpScanner(_mac2Ip).start();

        // Order matters: each step consumes the previous step's list, and initData must fill the
        // fields before any of them run.
        initData(session);
        List networkInterfaces = setNetworkInterface();
        List bridgeSettings = setSwitchPort(networkInterfaces);
        List bridgeAddressEntry = setTarget();
        List linkWithIpList = setLink(bridgeSettings, bridgeAddressEntry);
        List<ForwardingEntry> finalLinkList = addIp2Link(linkWithIpList);
        _links = finalLinkList;
        return finalLinkList;
    }

    /**
     * Returns the last count sub-ids of the varbind's OID, for example count 6 on an OID ending
     * .0.26.43.10.255.1 gives [0,26,43,10,255,1]; if the OID is not longer than count the array is
     * returned still all zeros.
     */
    public static int[] getIndexValue(VarBind bind, int count) {
        int[] indexes = new int[count];
        int index;
        Oid name = bind.getName();
        int start = name.getLength();
        if (start > indexes.length) {
            index = 0;
        } else {
            return indexes;
        }
        for (int i = start - indexes.length; i < start; i++) {
            indexes[index++] = name.get(i);
        }
        return indexes;
    }

    public static String getValue(VarBind var) {
        return VarBindTranslator.translateVarBindValue(var, null, false);
    }

    /**
     * Loads interface columns, the ARP table, bridge port mappings and VLAN data, then repeats the
     * forwarding-database and bridge-port walks in each VLAN's community context. The read
     * community and timeout are changed inside the loop and restored at the end.
     */
    private void initData(SnmpSession session) throws Exception {
        SnmpTableModel interfaceTable = session.snmpGetTable("ifTable");
        _ifIndex = SnmpSessionUtil.getColumn(interfaceTable, 0);
        _ifDescr = SnmpSessionUtil.getColumn(interfaceTable, 1);
        _ifType = SnmpSessionUtil.getColumn(interfaceTable, 2);
        _ifSpeed = SnmpSessionUtil.getColumn(interfaceTable, 4);
        _ifOperStatus = SnmpSessionUtil.getColumn(interfaceTable, 7);
        _ifName = session.snmpGetSubtree(IFNAME_OID);

        // The ARP columns stay null when the table is absent; setMapIP checks for that and adds
        // entries with no IP.
        SnmpTableModel ipnettomediatable = session.snmpGetTable("ipNetToMediaTable");
        if (ipnettomediatable != null) {
            _ipNetToMediaPhysAddress = SnmpSessionUtil.getColumn(ipnettomediatable, 1);
            _ipNetToMediaNetAddress = SnmpSessionUtil.getColumn(ipnettomediatable, 2);
        }

        MibBrowserUtil.getIfHighSpeed(_ifSpeed, _ifIndex, session);

        // Holds the OIDs already added to _dot1dBasePortIndex so per-VLAN walks add only ports not
        // seen before.
        HashSet tmpSet_ = new HashSet(); // doing fast lookup
        //dot1dBasePortIndex
        VarBind[] dot1dPortVarBinds = session.snmpGetSubtree(DOT1D_BASE_PORT_INDEX_OID);
        if (dot1dPortVarBinds != null) {
            Collections.addAll(_dot1dBasePortIndex, dot1dPortVarBinds);
            for (VarBind varBind : dot1dPortVarBinds) {
                tmpSet_.add(varBind.getName());
            }
        }
        // Runs after _dot1dBasePortIndex is filled, which its Q-BRIDGE fallback reads.
        collectVLanData(session);
        //Dot1dTpFdbPort
        dot1dPortVarBinds = session.snmpGetSubtree(DOT1D_TP_FDB_PORT_OID);
        CommunityTarget target = session.getTarget();
        String community = target.getReadCommunity();
        String setCommunity = community;
        int timeout = session.getTimeout();

        // A community of the form base@vlan is reduced to its base part, so every per-VLAN
        // community is built from the base and never doubly suffixed.
        int pos = community.indexOf("@");
        if (pos > 0) {
            Logger2.info("Checked vlan: " + community.substring(pos + 1));
            setCommunity = community.substring(0, pos);
        } else {
            Logger2.info("Checked default vlan");
        }

        if (dot1dPortVarBinds != null) {
            Collections.addAll(_connectedPorts, dot1dPortVarBinds);
        }
        HashSet vlanSet = new HashSet();
        // Empty ids from the "" pre-fill and repeated ids are skipped, leaving each distinct VLAN
        // once.
        for (int vi = 0; vi < _vlanID.length; ++vi) {
            String vlan = _vlanID[vi];
            if (vlan == null || vlan.length() == 0 || vlanSet.contains(vlan)) continue;
            vlanSet.add(vlan);
        }
        if (_voiceVlanIfIndex2VlanIdMap.size() > 0) {
            vlanSet.addAll(_voiceVlanIfIndex2VlanIdMap.values());
        }

        Logger2.info("VLANs:" + vlanSet);
        // VLAN 1 is always queried; it maps to the bare base community, so it is skipped below
        // when that equals the original community.
        vlanSet.add("1");
        Iterator iter = vlanSet.iterator();
        while (iter.hasNext()) {
            String vlanName = (String) iter.next();
            String newCommu = setCommunity;
            if (!vlanName.equals("1")) {
                newCommu = newCommu + "@" + vlanName;
            }
            // The context already walked before the loop is not queried again.
            boolean defaultVLan = newCommu.equals(community);
            if (!defaultVLan) {
                target.setReadCommunity(newCommu);
                // Per-VLAN queries use 60% of the session timeout with a floor of 1: a timeout of
                // 5 gives 3, a timeout of 1 gives 0 and then 1.
                int to = (int) ((double) timeout * 0.6);
                int vlanTimeout = to == 0 ? 1 : to;
                session.setTimeout(vlanTimeout);
                try {

                    Logger2.info("Checking vlan: " + vlanName);

                    dot1dPortVarBinds = session.snmpGetSubtree(DOT1D_TP_FDB_PORT_OID);
                    if (dot1dPortVarBinds != null) {
                        Collections.addAll(this._connectedPorts, dot1dPortVarBinds);
                    }
                    dot1dPortVarBinds = session.snmpGetSubtree(DOT1D_BASE_PORT_INDEX_OID);
                    if (dot1dPortVarBinds != null) {
                        for (VarBind dot1dPort : dot1dPortVarBinds) {
                            Oid name = dot1dPort.getName();
                            if (!tmpSet_.contains(name)) {
                                this._dot1dBasePortIndex.add(dot1dPort);
                                tmpSet_.add(name);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger2.warn("Can't get info for:" + vlanName);
                }
            }
        }
        // Restores the original community and timeout changed inside the loop so later calls on
        // the session use them again.
        target.setReadCommunity(community);
        session.setTimeout(timeout);
    }

    /**
     * Fills _vlanID and the VLAN-name and voice-VLAN maps by one of two routes. When sysObjectID
     * has the tested prefix and the VLAN membership walk returns entries, that table is used.
     * Otherwise it falls back to the Q-BRIDGE PVID table. Any Throwable is logged and swallowed,
     * leaving whatever was filled so far.
     */
    private void collectVLanData(SnmpSession session) {
        try {
            _vlanID = new String[_ifIndex.length];
            for (int i = 0; i < _vlanID.length; ++i) {
                _vlanID[i] = "";
            }
            String vtpVlan;
            SnmpPdu resp = session.snmpGetRequest(".1.3.6.1.2.1.1.2.0");
            SnmpValue v = null;
            if (resp.getVarBindCount() > 0) {
                v = resp.getFirstVarBind().getValue();
                vtpVlan = v.toString();
            } else {
                vtpVlan = null;
            }
            boolean vtpVlanReady = false;
            if (vtpVlan != null && vtpVlan.startsWith(".1.3.6.1.4.1.9.")) {
                VarBind[] vbs = session.snmpGetSubtree(VMVLAN_OID);
                if (vbs.length > 0) {
                    vtpVlanReady = true;
                    for (int ii = 0; ii < _vlanID.length; ++ii) {
                        // Each interface takes the first entry whose OID ends in ".ifIndex"; that
                        // entry is then nulled so it cannot be matched to a second interface.
                        String indexStr = "." + _ifIndex[ii].getValue().toString();
                        for (int j = 0; j < vbs.length; ++j) {
                            VarBind entry = vbs[j];
                            if (entry == null || !entry.getName().toString().endsWith(indexStr)) continue;
                            _vlanID[ii] = vbs[j].getValue().toString();
                            vbs[j] = null;
                            break;
                        }
                    }
                    VarBind[] nameVbs = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.46.1.3.1.1.4");
                    if (nameVbs.length > 0) {
                        addVLanName(nameVbs);
                    }
                    Logger2.info("Regular vlans:" + Arrays.toString(_vlanID));
                }
                VarBind[] voiceVbs = session.snmpGetSubtree(VM_VOICE_VLAN_OID);
                // voice VLANs are only recorded when the VLAN membership table had entries
                if (vbs.length > 0) {
                    for (VarBind vb : voiceVbs) {
                        int[] indexValue = SwitchPortView.getIndexValue(vb, 1);
                        String name = "" + indexValue[0];
                        this._voiceVlanIfIndex2VlanIdMap.put(name, vb.getValue().toString());
                    }
                    Logger2.info("voice vlans:" + this._voiceVlanIfIndex2VlanIdMap.values());
                }
            }
            // The fallback runs only when the membership table gave nothing, and it needs the
            // bridge port list filled before this method.
            if (vtpVlanReady) return;
            int vlanCount = _dot1dBasePortIndex.size();
            if (vlanCount <= 0) return;
            VarBind[] vbs = session.snmpGetSubtree(DOT1Q_PVID);
            // PVIDs are paired with bridge ports by position, so the fallback is used only when
            // both walks returned the same number of entries.
            if (_dot1dBasePortIndex.size() != vbs.length) {
                return;
            }
            for (int port = 0; port < _dot1dBasePortIndex.size(); ++port) {
                v = _dot1dBasePortIndex.get(port).getValue();
                String portIfIndex = v.toString();
                for (int k = 0; k < _ifIndex.length; ++k) {
                    // The bridge port's value is an ifIndex, which finds the _vlanID slot of the
                    // interface it belongs to.
                    if (_ifIndex[k].getValue().toString().equals(portIfIndex)) {
                        _vlanID[k] = vbs[port].getValue().toString();
                        break;
                    }
                }
            }
            addVLanName(session.snmpGetSubtree(".1.3.6.1.2.1.17.7.1.4.3.1.1"));
        } catch (Throwable th) {
            Logger2.error("Couldn't get VLAN data", th);
        }
    }

    /**
     * Maps the last OID sub-id of each varbind, the VLAN id, to its value as the name: an entry
     * ending .20 with value "Voice" stores "20" to "Voice".
     */
    private void addVLanName(VarBind[] vbs) {
        for (VarBind vb : vbs) {
            int[] indexValue = SwitchPortView.getIndexValue(vb, 1);
            String vid = "" + indexValue[0];
            this._vlanId2NameMap.setProperty(vid, vb.getValue().toString());
        }
    }

    /**
     * Turns each ifTable row into an InterfaceInfo, in _ifIndex order, attaching its VLAN id and
     * name and, when present, its voice VLAN.
     */
    private List setNetworkInterface() {
        List networkInterfaceList = new ArrayList();
        for (int i = 0; i < _ifIndex.length; i++) {
            InterfaceInfo interfaceInfo = new InterfaceInfo();
            String ifIndex = SwitchPortView.getValue(_ifIndex[i]);
            String ifDescr = SwitchPortView.getValue(_ifDescr[i]);
            String ifType = IfTypes.getTypeString(_ifType[i].getValue().toString());
            String ifSpeed = SwitchPortView.getValue(_ifSpeed[i]);
            String ifOperStatus = SwitchPortView.getValue(_ifOperStatus[i]);
            String ifName = null;
            // ifName comes from a separate walk and is taken by position only when that array is
            // long enough; otherwise the name stays null.
            if (_ifName != null) {
                if (_ifName.length > i) {
                    ifName = SwitchPortView.getValue(_ifName[i]);
                }
            }
            interfaceInfo.setIfIndex(ifIndex);
            interfaceInfo.setIfDescr(ifDescr);
            interfaceInfo.setIfType(ifType);
            interfaceInfo.setIfSpeed(ifSpeed);
            interfaceInfo.setIfOperStatus(ifOperStatus);
            interfaceInfo.setIfName(ifName);
            interfaceInfo.addVlanID(_vlanID[i], _vlanId2NameMap.getProperty(_vlanID[i]));
            String voiceVlan = _voiceVlanIfIndex2VlanIdMap.get(ifIndex);
            if (voiceVlan != null) {
                interfaceInfo.addVlanID(voiceVlan, _vlanId2NameMap.getProperty(voiceVlan));
            }
            networkInterfaceList.add(interfaceInfo);
        }
        return networkInterfaceList;
    }

    /**
     * Makes one BridgeSettings per bridge port, linked to the interface whose ifIndex equals the
     * port's value, or null if none matches. Interfaces with no bridge port are then appended,
     * using ifName as the port label.
     */
    private List setSwitchPort(List networkInterfaceList) {
        int numInterfaces = networkInterfaceList.size();
        ArrayList list = new ArrayList();
        for (int i = 0; i < _dot1dBasePortIndex.size(); ++i) {
            BridgeSettings bridgeSettings = new BridgeSettings();
            // The bridge port number is the last OID sub-id; the varbind's value is the ifIndex it
            // maps to.
            int index = SwitchPortView.getIndexValue(_dot1dBasePortIndex.get(i), 1)[0];
            String dot1dBasePort = "" + index;
            String ifIndex = _dot1dBasePortIndex.get(i).getValue().toString();
            bridgeSettings.setDot1dBasePort(dot1dBasePort);
            bridgeSettings.setNetworkInterface(getMapNetworkInterface(ifIndex, networkInterfaceList));
            list.add(bridgeSettings);
        }
        // The extra pass runs only when there are fewer bridge ports than interfaces.
        if (_dot1dBasePortIndex.size() < numInterfaces) {
            for (int i = 0; i < numInterfaces; ++i) {
                boolean isPortIndexPresent = false;
                InterfaceInfo networkInterface = (InterfaceInfo) networkInterfaceList.get(i);
                for (int j = 0; j < _dot1dBasePortIndex.size(); ++j) {
                    VarBind varBind = _dot1dBasePortIndex.get(j);
                    String id = varBind.getValue().toString();
                    if (networkInterface.getIfIndex().equals(id)) {
                        isPortIndexPresent = true;
                        break;
                    }
                }
                if (!isPortIndexPresent) {
                    BridgeSettings bridgeSettings = new BridgeSettings();
                    bridgeSettings.setDot1dBasePort(networkInterface.getIfName());
                    bridgeSettings.setNetworkInterface(networkInterface);
                    list.add(bridgeSettings);
                }
            }
        }
        return list;
    }

    private InterfaceInfo getMapNetworkInterface(String dot1dBasePort, List networkInterfaceList) {
        int numNircs = networkInterfaceList.size();
        for (int i = 0; i < numNircs; ++i) {
            InterfaceInfo networkInterface = (InterfaceInfo) networkInterfaceList.get(i);
            String ifIndex = networkInterface.getIfIndex();
            if (ifIndex.equals(dot1dBasePort)) {
                return networkInterface;
            }
        }
        return null;
    }

    /**
     * Builds one BridgeAddressEntry per distinct MAC/port pair in _connectedPorts, each with an IP
     * from the ARP table when one matches.
     */
    private List setTarget() {
        ArrayList list = new ArrayList();
        HashSet helper = new HashSet();
        for (int i = 0; i < _connectedPorts.size(); ++i) {
            boolean isExistedEntry;
            VarBind varBind = _connectedPorts.get(i);
            // The MAC is encoded in the last six OID sub-ids, and the varbind value is the bridge
            // port number.
            String mac = SwitchPortView.getMacValue(SwitchPortView.getIndexValue(varBind, 6));
            String iFPort = SwitchPortView.getValue(varBind);
            // Key "MAC@port" drops repeats gathered from several VLAN contexts while keeping one
            // MAC seen on two different ports.
            String k = mac + "@" + iFPort;
            isExistedEntry = helper.contains(k);
            if (isExistedEntry) continue;
            helper.add(k);
            BridgeAddressEntry bridgeAddressEntry = new BridgeAddressEntry();
            bridgeAddressEntry.setDot1dTpFdbPort(iFPort);
            bridgeAddressEntry.setDot1dTpFdbAddress(mac);
            setMapIP(bridgeAddressEntry, mac, list);
        }
        return list;
    }

    /**
     * Formats each number as two uppercase hex digits joined by dashes: [0,26,43,10,255,1] gives
     * "00-1A-2B-0A-FF-01".
     */
    private static String getMacValue(int[] value) {
        String result = "";
        for (int i = 0; i < value.length; ++i) {
            String hex = Integer.toHexString(value[i]).toUpperCase();
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            result = result + hex;
            int n = i + 1;
            if (n != value.length) {
                result = result + "-";
            }
        }
        return result;
    }

    /**
     * Always adds the entry to list exactly once, with the IP of the first ARP row whose physical
     * address text equals mac, or with no IP.
     */
    private void setMapIP(BridgeAddressEntry bridgeAddressEntry, String mac, List list) {
        // Without ipNetToMediaTable data the entry is added with no IP address.
        if (_ipNetToMediaNetAddress == null) {
            list.add(bridgeAddressEntry);
            return;
        }
        for (int i = 0; i < _ipNetToMediaPhysAddress.length; ++i) {
            String addressValue = SwitchPortView.getValue(_ipNetToMediaPhysAddress[i]);
            boolean isEquals = addressValue.equals(mac);
            if (!isEquals) continue;
            bridgeAddressEntry.setIpNetToMediaNetAddress(SwitchPortView.getValue(_ipNetToMediaNetAddress[i]));
            list.add(bridgeAddressEntry);
            return;
        }
        bridgeAddressEntry.setIpNetToMediaNetAddress(null);
        list.add(bridgeAddressEntry);
    }

    /**
     * For each port, adds one entry per forwarding target on that port; a port with no target
     * still gets one entry holding only its source. For example, port "3" with two learned MACs
     * yields two entries, and a port with none yields one.
     */
    private List setLink(List switchPortList, List targetList) {
        List linkWithIp = new ArrayList();
        int numPort = switchPortList.size();
        for (int i = 0; i < numPort; ++i) {
            ForwardingEntry forwardingEntry = new ForwardingEntry();
            BridgeSettings sourcePort = (BridgeSettings) switchPortList.get(i);
            forwardingEntry.setSource(sourcePort);
            int curCount = linkWithIp.size();
            setMapTarget(sourcePort, targetList, forwardingEntry, linkWithIp);
            // A grown list means setMapTarget added target entries, so the bare source-only entry
            // is not added.
            if (linkWithIp.size() != curCount) continue;
            linkWithIp.add(forwardingEntry);
        }
        return linkWithIp;
    }

    /**
     * Matches targets by comparing the port's dot1dBasePort text with each target's forwarding
     * port text. Ports added by ifName in setSwitchPort match only if a target's port text equals
     * that name.
     */
    private void setMapTarget(BridgeSettings source, List targetList, ForwardingEntry forwardingEntry, List linkWithIp) {
        String dot1dBasePort = source.getDot1dBasePort();
        int numTarget = targetList.size();
        for (int i = 0; i < numTarget; ++i) {
            ForwardingEntry newFE = new ForwardingEntry();
            newFE.setSource(forwardingEntry.getSource());
            BridgeAddressEntry bae = (BridgeAddressEntry) targetList.get(i);
            String dot1dTpFdbPort = bae.getDot1dTpFdbPort();
            if (!dot1dTpFdbPort.equals(dot1dBasePort)) continue;
            newFE.setTarget(bae);
            linkWithIp.add(newFE);
        }
    }

    /**
     * Fills missing IPs in place from the shared MAC map, leaving links that already have an IP or
     * have no MAC unchanged, and returns the same list.
     */
    private List<ForwardingEntry> addIp2Link(List<ForwardingEntry> linkList) {
        int macCount = _mac2Ip.size();
        if (macCount <= 0) return linkList;
        int linksCount = linkList.size();
        for (int i = 0; i < linksCount; ++i) {
            ForwardingEntry link = linkList.get(i);
            String ipAddr = link.getIP();

            if (ipAddr == null) {
                String macAddr = link.getPhysAddress();
                if (macAddr == null) continue;
                if (_mac2Ip.containsKey(macAddr)) {
                    ipAddr = _mac2Ip.get(macAddr).toString();
                    link.getTarget().setIpNetToMediaNetAddress(ipAddr);
                }
            }
        }
        return linkList;
    }

    /**
     * Returns the static list from the last completed createSwitchPortView, or the initial empty
     * list if none has run.
     */
    public static List<ForwardingEntry> getLinks() {
        return _links;
    }
}
