/*
 * Builds a list of links between a switch's bridge ports and the devices learned behind them, from
 * SNMP reads. createSwitchPortView starts two background ARP workers on the shared MAC-to-IP map,
 * then runs initData, which reads interface, ARP, bridge and VLAN data into instance fields and
 * calls collectVLanData. The later steps turn those fields into interface records, bridge ports,
 * learned addresses and finally port-to-address links, filling missing IPs from the shared map.
 * The bridge forwarding and port tables are read once with the session's community and again for
 * each VLAN found, using community@vlan. The result is also kept in a static list that getLinks
 * returns.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.CommunityTarget;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.IfType;
import com.fenbetix.util.Logger2;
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

/**
 * Instance fields hold one run's SNMP rows; the two static fields are shared by every instance.
 */
public class SwitchPortView implements Serializable {
    private static final String IFNAME_OID = ".1.3.6.1.2.1.31.1.1.1.1";

    private static final String SYS_OBJECT_ID = ".1.3.6.1.2.1.1.2.0";

    private static final String VMVLAN_OID = ".1.3.6.1.4.1.9.9.68.1.2.2.1.2";

    private static final String VM_VOICE_VLAN_OID = ".1.3.6.1.4.1.9.9.68.1.5.1.1.1";

    private static final String DOT1D_BASE_PORT_INDEX_OID = ".1.3.6.1.2.1.17.1.4.1.2";

    private static final String DOT1D_TP_FDB_PORT_OID = ".1.3.6.1.2.1.17.4.3.1.2";

    private static final String DOT1Q_PVID = ".1.3.6.1.2.1.17.7.1.4.5.1.1";

    public static final String IP_NET_TO_MEDIA_PHYS_ADDRESS_OID = ".1.3.6.1.2.1.4.22.1.2";

    /**
     * _ifIndex and the other interface arrays are read by row position, so entry i of each is
     * taken to describe the same interface.
     */
    private VarBind[] _ifIndex;

    private VarBind[] _ifDescr;

    private VarBind[] _ifSpeed;

    private VarBind[] _ifType;

    private VarBind[] _ifOperStatus;

    private VarBind[] _ifName;

    /**
     * Forwarding rows gathered from the default read and from every per-VLAN read; this list is
     * only appended to, and duplicates are merged later in setTarget.
     */
    private ArrayList<VarBind> _connectedPorts = new ArrayList();

    /**
     * Bridge port rows, kept once per OID name across the per-VLAN reads in initData.
     */
    private ArrayList<VarBind> _dot1dBasePortIndex = new ArrayList();

    private VarBind[] _ipNetToMediaPhysAddress;

    private VarBind[] _ipNetToMediaNetAddress;

    /**
     * One VLAN id per _ifIndex row, an empty string where none was found; created in
     * collectVLanData.
     */
    private String[] _vlanID = null;

    /**
     * MAC-to-IP map shared by all instances and handed to the ARP reader and scanner threads;
     * Hashtable synchronizes each single call.
     */
    private static Map<String, String> _mac2Ip = new Hashtable();

    /**
     * Links from the most recent createSwitchPortView on any instance, returned by getLinks.
     */
    private static List<BridgeMapping> _links = new ArrayList();

    /**
     * VLAN id string to VLAN name, filled by addVLanName.
     */
    private Properties _vlanId2NameMap = new Properties();

    /**
     * ifIndex string to voice VLAN id, keyed by the last sub-identifier of each voice VLAN row.
     */
    private HashMap<String, String> _voiceVlanIfIndex2VlanIdMap = new HashMap();

    /**
     * Each step feeds the next: interfaces become bridge ports, forwarding rows become targets,
     * and ports and targets are joined into links. The ARP workers start before the SNMP reads, so
     * addIp2Link sees whatever entries they have put into _mac2Ip by then.
     */
    public List createSwitchPortView(SnmpSession mgr) throws Exception {
        new ArpTableReader(_mac2Ip).start();
        new ArpScanner(_mac2Ip).start();
        initData(mgr);
        List<InterfaceInfo> ni_list = setNetworkInterface();
        List<BridgePortSettings> sp_list;
        sp_list = setSwitchPort(ni_list);
        List<DeviceAddressInfo> ta_list;
        ta_list = setTarget();
        List<BridgeMapping> lk_list;
        lk_list = setLink(sp_list, ta_list);
        lk_list = addIp2Link(lk_list);
        _links = lk_list;
        return lk_list;
    }

    // Returns the last indexNumber sub-identifiers of the OID; all zero if the OID is not longer than that.
    public static int[] getIndexValue(VarBind vb, int indexNumber) {
        // Takes the trailing sub-identifiers in order: for a name ending .0.17.34.51.68.85 with
        // indexNumber 6 the result is {0, 17, 34, 51, 68, 85}.
        Oid oid = vb.getName();
        int sub = oid.getLength();
        int[] subindex = new int[indexNumber];
        if (sub <= indexNumber)
            return subindex;
        int b = 0;
        for (int i = subindex.length; i > 0; i--)
            subindex[b++] = oid.get(sub - i);
        return subindex;
    }

    /**
     * Text form of a value as produced by VarBindTranslator, used for the interface fields,
     * forwarding ports and ARP columns.
     */
    public static String getValue(VarBind vb) {
        return VarBindTranslator.translateVarBindValue(vb, null, false);
    }

    /**
     * Fills all instance arrays and lists; it must run before setNetworkInterface, which indexes
     * _vlanID and the interface columns by the same row number.
     */
    private void initData(SnmpSession mgr) throws Exception {
        SnmpTableModel table = mgr.snmpGetTable("ifTable");
        this._ifIndex = SnmpSessionHelper.getColumn(table, 0);
        this._ifDescr = SnmpSessionHelper.getColumn(table, 1);
        this._ifType = SnmpSessionHelper.getColumn(table, 2);
        this._ifSpeed = SnmpSessionHelper.getColumn(table, 4);
        this._ifOperStatus = SnmpSessionHelper.getColumn(table, 7);
        // ifName is read as a separate subtree, so its rows line up with ifTable rows only by
        // position.
        this._ifName = mgr.snmpGetSubtree(".1.3.6.1.2.1.31.1.1.1.1");
        SnmpTableModel table2 = mgr.snmpGetTable("ipNetToMediaTable");
        // Without the ARP table both ARP arrays stay null, which setMapIP checks.
        if (table2 != null) {
            this._ipNetToMediaPhysAddress = SnmpSessionHelper.getColumn(table2, 1);
            this._ipNetToMediaNetAddress = SnmpSessionHelper.getColumn(table2, 2);
        }
        MibBrowserUtil.getIfHighSpeed(this._ifSpeed, this._ifIndex, mgr);
        // null_oids remembers every bridge port row name seen so far, so the per-VLAN reads below
        // add only rows not yet listed.
        HashSet<Oid> null_oids = new HashSet();
        VarBind[] dot1dBasePortIndex = mgr.snmpGetSubtree(".1.3.6.1.2.1.17.1.4.1.2");
        if (dot1dBasePortIndex != null) {
            Collections.addAll(this._dot1dBasePortIndex, dot1dBasePortIndex);
            for (VarBind nv : dot1dBasePortIndex)
                null_oids.add(nv.getName());
        }
        // Runs after _dot1dBasePortIndex is filled, which its Q-BRIDGE fallback reads.
        collectVLanData(mgr);
        VarBind[] dot1dTpFdbPort = mgr.snmpGetSubtree(".1.3.6.1.2.1.17.4.3.1.2");
        CommunityTarget target = (CommunityTarget)mgr.getTarget();
        // originalCommunity is restored at the end; defaultCommunity becomes the base for the
        // community@vlan strings.
        String defaultCommunity = target.getReadCommunity();
        String originalCommunity = defaultCommunity;
        int timeout = mgr.getTimeout();
        // A community of the form "community@vlan" already selects a VLAN
        int index = defaultCommunity.indexOf("@");
        // index > 0 means the '@' is not the first character; for example "public@20" leaves the
        // base "public".
        if (index > 0) {
            Logger2.info("Checked vlan: " + defaultCommunity.substring(index + 1));
            defaultCommunity = defaultCommunity.substring(0, index);
        } else {
            Logger2.info("Checked default vlan");
        }
        if (dot1dTpFdbPort != null)
            Collections.addAll(this._connectedPorts, dot1dTpFdbPort);
        HashSet<String> havePresented = new HashSet();
        // Collects each distinct non-empty VLAN id found on the interfaces.
        for (int i = 0; i < this._vlanID.length; i++) {
            String vlan = this._vlanID[i];
            if (vlan == null || vlan.length() == 0)
                continue;
            if (!havePresented.contains(vlan))
                havePresented.add(vlan);
        }
        if (this._voiceVlanIfIndex2VlanIdMap.size() > 0)
            havePresented.addAll(this._voiceVlanIfIndex2VlanIdMap.values());
        Logger2.info("VLANs:" + havePresented);
        // VLAN 1 stands for the bare base community and is always in the set.
        havePresented.add("1");
        // Query the bridge tables of every VLAN through community string indexing
        for (String vlan : havePresented) {
            // Example with original "public": VLAN 1 gives "public", which equals the original and
            // is skipped because it was read above, while VLAN 20 gives "public@20". With original
            // "public@20" the roles swap.
            String community = defaultCommunity;
            if (!vlan.equals("1"))
                community = defaultCommunity + "@" + vlan;
            if (community.equals(originalCommunity))
                continue;
            target.setReadCommunity(community);
            // Each per-VLAN read uses 60% of the session timeout, at least 1: timeout 5 gives 3,
            // and timeout 1 gives 0 and then 1.
            int vlanTimeout = (int)(timeout * 0.6D);
            if (vlanTimeout == 0)
                vlanTimeout = 1;
            mgr.setTimeout(vlanTimeout);
            // A failure on one VLAN is logged and the loop moves on to the next.
            try {
                Logger2.info("Checking vlan: " + vlan);
                // Forwarding rows are appended without checks; the same MAC on the same port from
                // two VLANs is merged later in setTarget.
                dot1dTpFdbPort = mgr.snmpGetSubtree(".1.3.6.1.2.1.17.4.3.1.2");
                if (dot1dTpFdbPort != null)
                    Collections.addAll(this._connectedPorts, dot1dTpFdbPort);
                dot1dBasePortIndex = mgr.snmpGetSubtree(".1.3.6.1.2.1.17.1.4.1.2");
                if (dot1dBasePortIndex == null)
                    continue;
                // Row names already in null_oids are skipped, so a bridge port seen in several
                // VLANs is listed once.
                for (VarBind vb : dot1dBasePortIndex) {
                    Oid oid = vb.getName();
                    if (!null_oids.contains(oid)) {
                        this._dot1dBasePortIndex.add(vb);
                        null_oids.add(oid);
                    }
                }
            } catch (Exception e) {
                Logger2.warn("Can't get info for:" + vlan);
            }
        }
        // Puts back the community and timeout that the loop changed for each VLAN.
        target.setReadCommunity(originalCommunity);
        mgr.setTimeout(timeout);
    }

    /**
     * Sets _vlanID for each interface and fills the VLAN name and voice VLAN maps. The vmVlan
     * tables are tried when sysObjectID lies under .1.3.6.1.4.1.9; otherwise, or when they yield
     * no rows, the Q-BRIDGE port VLAN ids are used. Any error is logged and not rethrown.
     */
    private void collectVLanData(SnmpSession session) {
        try {
            SnmpPdu snmpGetRequest = session.snmpGetRequest(".1.3.6.1.2.1.1.2.0");
            String sysObjectID = null;
            if (snmpGetRequest.getVarBindCount() > 0)
                sysObjectID = snmpGetRequest.getFirstVarBind().getValue().toString();
            // _vlanID gets one slot per _ifIndex row, each starting empty.
            this._vlanID = new String[this._ifIndex.length];
            boolean vlanIdFound = false;
            for (int j = 0; j < this._vlanID.length; j++)
                this._vlanID[j] = "";
            if (sysObjectID != null && sysObjectID.startsWith(".1.3.6.1.4.1.9.")) {
                VarBind[] vmVlans = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.68.1.2.2.1.2");
                if (vmVlans.length > 0) {
                    vlanIdFound = true;
                    int i = 0;
                    // i counts _ifIndex rows, keeping _vlanID aligned with the interface arrays.
                    for (VarBind vlanIdNode : this._ifIndex) {
                        String indexString = ".";
                        // Example: ifIndex 5 gives ".5", which matches a row named
                        // ...68.1.2.2.1.2.5 but not one ending .15, since the dot is part of the
                        // suffix.
                        indexString = String.valueOf(indexString) + vlanIdNode.getValue().toString();
                        for (int k = 0; k < vmVlans.length; k++) {
                            VarBind vb = vmVlans[k];
                            // entries already assigned to an interface are cleared
                            if (vb == null)
                                continue;
                            if (vb.getName().toString().endsWith(indexString)) {
                                this._vlanID[i] = vmVlans[k].getValue().toString();
                                // Clearing the matched entry stops it from being matched to
                                // another interface.
                                vmVlans[k] = null;
                                break;
                            }
                        }
                        i++;
                    }
                    // VLAN names are keyed by the last sub-identifier of each row.
                    VarBind[] vlanNames = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.46.1.3.1.1.4");
                    if (vlanNames.length > 0)
                        addVLanName(vlanNames);
                    Logger2.info("Regular vlans:" + Arrays.toString(this._vlanID));
                }
                VarBind[] voiceVlans = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.68.1.5.1.1.1");
                if (vmVlans.length > 0) {
                    // Each voice VLAN row maps the ifIndex in its last sub-identifier to its
                    // value.
                    for (VarBind variable : voiceVlans) {
                        int indexArr[] = getIndexValue(variable, 1);
                        String ifIndex = String.valueOf(String.valueOf(indexArr[0]));
                        this._voiceVlanIfIndex2VlanIdMap.put(ifIndex, variable.getValue().toString());
                    }
                    Logger2.info("voice vlans:" + this._voiceVlanIfIndex2VlanIdMap.values());
                }
            }
            // The Q-BRIDGE fallback runs only when no vmVlan rows were found and there are bridge
            // ports to map.
            if (vlanIdFound || this._dot1dBasePortIndex.size() <= 0)
                return;
            // Port VLAN ids from dot1qPvid, one per bridge port
            VarBind[] vlans = session.snmpGetSubtree(".1.3.6.1.2.1.17.7.1.4.5.1.1");
            // The dot1qPvid rows are paired with bridge port rows by position, so the fallback is
            // dropped when their counts differ.
            if (this._dot1dBasePortIndex.size() != vlans.length)
                return;
            // Example: if bridge port row 0 holds ifIndex 10 and vlans[0] holds 30, the interface
            // whose ifIndex is 10 gets VLAN 30.
            for (int base = 0; base < this._dot1dBasePortIndex.size(); base++) {
                SnmpValue tmp = this._dot1dBasePortIndex.get(base).getValue();
                String portIfIndex = tmp.toString();
                for (int m = 0; m < this._ifIndex.length; m++) {
                    if (this._ifIndex[m].getValue().toString().equals(portIfIndex)) {
                        this._vlanID[m] = vlans[base].getValue().toString();
                        break;
                    }
                }
            }
            // Names for the fallback come from the subtree below, again keyed by the last
            // sub-identifier.
            vlans = session.snmpGetSubtree(".1.3.6.1.2.1.17.7.1.4.3.1.1");
            addVLanName(vlans);
        } catch (Throwable e) {
            Logger2.error("Couldn't get VLAN data", e);
            // A failure before _vlanID was created still leaves an all-empty array, so
            // setNetworkInterface can index it; a later failure keeps what was set so far.
            if (this._vlanID == null) {
                this._vlanID = new String[this._ifIndex.length];
                Arrays.fill(this._vlanID, "");
            }
        }
    }

    /**
     * Stores each row's value under the decimal text of its last sub-identifier; a later row with
     * the same id overwrites the earlier name.
     */
    private void addVLanName(VarBind[] vlans) {
        for (VarBind vlan : vlans) {
            int[] indexArr = getIndexValue(vlan, 1);
            String vlanId = "" + indexArr[0];
            this._vlanId2NameMap.setProperty(vlanId, vlan.getValue().toString());
        }
    }

    /**
     * Builds one InterfaceInfo per _ifIndex row; the descr, type, speed and status columns are
     * read at the same position, and ifName only if its array reaches that far.
     */
    private List setNetworkInterface() {
        List<InterfaceInfo> networkInterfaceList = new ArrayList();
        for (int i = 0; i < this._ifIndex.length; i++) {
            InterfaceInfo ni = new InterfaceInfo();
            String ifIndex = getValue(this._ifIndex[i]);
            String ifDescr = getValue(this._ifDescr[i]);
            String ifType = IfType.getTypeString(this._ifType[i].getValue().toString());
            String ifSpeed = getValue(this._ifSpeed[i]);
            String ifOperStatus = getValue(this._ifOperStatus[i]);
            String ifName = null;
            if (this._ifName != null && this._ifName.length > i)
                ifName = getValue(this._ifName[i]);
            ni.setIfIndex(ifIndex);
            ni.setIfDescr(ifDescr);
            ni.setIfType(ifType);
            ni.setIfSpeed(ifSpeed);
            ni.setIfOperStatus(ifOperStatus);
            ni.setIfName(ifName);
            // The regular VLAN is added first; its name is null when the map has no entry.
            ni.addVlanID(this._vlanID[i], this._vlanId2NameMap.getProperty(this._vlanID[i]));
            // Voice VLANs are looked up by the translated ifIndex text, so a port can carry a
            // second VLAN.
            String voiceVlanIDStr = this._voiceVlanIfIndex2VlanIdMap.get(ifIndex);
            if (voiceVlanIDStr != null)
                ni.addVlanID(voiceVlanIDStr, this._vlanId2NameMap.getProperty(voiceVlanIDStr));
            networkInterfaceList.add(ni);
        }
        return networkInterfaceList;
    }

    /**
     * Produces bridge ports first, numbered by the last sub-identifier of each bridge port row,
     * then adds interfaces that no row refers to.
     */
    private List setSwitchPort(List niList) {
        int niSize = niList.size();
        List<BridgePortSettings> switchPortList = new ArrayList();
        for (int i = 0; i < this._dot1dBasePortIndex.size(); i++) {
            BridgePortSettings port = new BridgePortSettings();
            int[] indexValue = getIndexValue(this._dot1dBasePortIndex.get(i), 1);
            String dot1dBasePort = "" + indexValue[0];
            String ifIndex = this._dot1dBasePortIndex.get(i).getValue().toString();
            port.setDot1dBasePort(dot1dBasePort);
            InterfaceInfo network = null;
            // The row's value is the ifIndex; network stays null when no interface has it.
            network = getMapNetworkInterface(ifIndex, niList);
            port.setNetworkInterface(network);
            switchPortList.add(port);
        }
        // Interfaces that are not bridge ports are listed under their own name
        if (this._dot1dBasePortIndex.size() < niSize) {
            // Example: interfaces 1, 2 and 3 with one row mapping port 1 to ifIndex 2 give port
            // "1" for interface 2, then ports named after interfaces 1 and 3; such a name is null
            // if ifName was missing.
            for (int i = 0; i < niSize; i++) {
                boolean skip = false;
                InterfaceInfo niTmp = (InterfaceInfo)niList.get(i);
                for (int j = 0; j < this._dot1dBasePortIndex.size(); j++) {
                    if (niTmp.getIfIndex().equals(this._dot1dBasePortIndex.get(j).getValue().toString())) {
                        skip = true;
                        break;
                    }
                }
                if (!skip) {
                    BridgePortSettings port = new BridgePortSettings();
                    String name = niTmp.getIfName();
                    port.setDot1dBasePort(name);
                    port.setNetworkInterface(niTmp);
                    switchPortList.add(port);
                }
            }
        }
        return switchPortList;
    }

    /**
     * Linear search returning the first interface whose ifIndex text equals value, or null.
     */
    private InterfaceInfo getMapNetworkInterface(String value, List niList) {
        int niListSize = niList.size();
        for (int i = 0; i < niListSize; i++) {
            InterfaceInfo niTmp = (InterfaceInfo)niList.get(i);
            String ifIndex = niTmp.getIfIndex();
            if (ifIndex.equals(value))
                return niTmp;
        }
        return null;
    }

    /**
     * Turns each forwarding row into a DeviceAddressInfo: the MAC comes from the row's last six
     * sub-identifiers and the port from its value.
     */
    private List setTarget() {
        List<DeviceAddressInfo> targetList = new ArrayList();
        HashSet<String> be_added = new HashSet();
        for (int i = 0; i < this._connectedPorts.size(); i++) {
            VarBind vb = _connectedPorts.get(i);
            int[] hwAddr = getIndexValue(vb, 6);
            String hardwareAddress = getMacValue(hwAddr);
            String port = getValue(vb);
            // The key MAC@port drops rows repeated by the per-VLAN reads; the same MAC on two
            // ports still yields two targets.
            String item = String.valueOf(String.valueOf(hardwareAddress)) + "@" + port;
            boolean has_been_added = be_added.contains(item);
            if (!has_been_added) {
                be_added.add(item);
                DeviceAddressInfo target = new DeviceAddressInfo();
                target.setDot1dTpFdbPort(port);
                target.setDot1dTpFdbAddress(hardwareAddress);
                // setMapIP adds the target to targetList in every case.
                setMapIP(target, hardwareAddress, targetList);
            }
        }
        return targetList;
    }

    /**
     * Formats each number as uppercase hex padded to two digits and joins them with dashes: {0,
     * 17, 171, 12, 255, 1} gives "00-11-AB-0C-FF-01"; an empty array gives an empty string.
     */
    private static String getMacValue(int[] indexArr) {
        String hardwareAddress = "";
        for (int i = 0; i < indexArr.length; i++) {
            String temp = Integer.toHexString(indexArr[i]).toUpperCase();
            int hexLength = temp.length();
            if (hexLength == 1)
                temp = "0" + temp;
            hardwareAddress = String.valueOf(hardwareAddress) + temp;
            if (i != indexArr.length - 1)
                hardwareAddress = String.valueOf(hardwareAddress) + "-";
        }
        return hardwareAddress;
    }

    /**
     * Appends the target with the address of the first ARP row whose physical address equals the
     * MAC, or with null if the ARP columns are absent or none does.
     */
    private void setMapIP(DeviceAddressInfo target, String hardwareAddress, List targetList) {
        if (this._ipNetToMediaNetAddress == null) {
            target.setIpNetToMediaNetAddress(null);
            targetList.add(target);
            return;
        }
        VarBind[] values = this._ipNetToMediaPhysAddress;
        // Row i of the physical address column is paired with row i of the net address column; the
        // comparison is on the translated text.
        for (int i = 0; i < values.length; i++) {
            String tmp = getValue(this._ipNetToMediaPhysAddress[i]);
            boolean is_be_matched = tmp.equals(hardwareAddress);
            if (is_be_matched) {
                String ip = getValue(this._ipNetToMediaNetAddress[i]);
                target.setIpNetToMediaNetAddress(ip);
                targetList.add(target);
                return;
            }
        }
        target.setIpNetToMediaNetAddress(null);
        targetList.add(target);
    }

    /**
     * For each port, setMapTarget appends one link per matching target, and a port with no match
     * gets a single link holding only its source. Example: port "3" with two learned MACs yields
     * two links, port "7" with none yields one.
     */
    private List setLink(List spList, List taList) {
        List<BridgeMapping> linkList = new ArrayList();
        int spSize = spList.size();
        for (int i = 0; i < spSize; i++) {
            BridgeMapping link = new BridgeMapping();
            BridgePortSettings src = (BridgePortSettings)spList.get(i);
            link.setSource(src);
            int currSize = linkList.size();
            setMapTarget(src, taList, link, linkList);
            int endSize = linkList.size();
            // ports without any target still get a link
            if (endSize == currSize)
                linkList.add(link);
        }
        return linkList;
    }

    /**
     * Matches by string equality of the forwarding port and the port's dot1dBasePort; link
     * supplies only the source, and each match gets a new BridgeMapping.
     */
    private void setMapTarget(BridgePortSettings src, List taList, BridgeMapping link, List linkList) {
        String dot1dBasePort = src.getDot1dBasePort();
        int taSize = taList.size();
        for (int j = 0; j < taSize; j++) {
            BridgeMapping link_2 = new BridgeMapping();
            link_2.setSource(link.getSource());
            DeviceAddressInfo target = (DeviceAddressInfo)taList.get(j);
            String dot1dTpFdbPort = target.getDot1dTpFdbPort();
            if (dot1dTpFdbPort.equals(dot1dBasePort)) {
                link_2.setTarget(target);
                linkList.add(link_2);
            }
        }
    }

    /**
     * Fills missing IPs from the shared _mac2Ip map, changing targets in place and returning the
     * same list.
     */
    private List<BridgeMapping> addIp2Link(List<BridgeMapping> lk_list) {
        if (_mac2Ip.size() <= 0)
            return lk_list;
        int size = lk_list.size();
        for (int i = 0; i < size; i++) {
            BridgeMapping bm = lk_list.get(i);
            String ip = bm.getIP();
            // Links that already have an IP, or have no physical address, are left as they are.
            if (ip != null)
                continue;
            String mac = bm.getPhysAddress();
            if (mac == null)
                continue;
            // Only a key equal to the link's physical address text matches.
            if (_mac2Ip.containsKey(mac)) {
                String ip_map_value = _mac2Ip.get(mac).toString();
                // The IP is written to the target that the link refers to.
                bm.getTarget().setIpNetToMediaNetAddress(ip_map_value);
            }
        }
        return lk_list;
    }

    /**
     * Static, so it returns the last result stored by any instance, or an empty list before any
     * run.
     */
    public static List<BridgeMapping> getLinks() {
        return _links;
    }
}
