/*
 * Builds a switch port view for one SNMP agent. loadTables walks the interface, ARP and bridge
 * tables, and walks the bridge tables again for each VLAN community. buildInterfaces and
 * buildBridgePorts turn these results into InterfaceInfo and PortInfo objects, buildFdbEntries
 * turns forwarding-database rows into AddressBean entries, and buildLinks pairs each port with the
 * entries learned on it. The instance fields hold the raw bindings between steps, so
 * createSwitchPortView must run the steps in this order. The static ipByPhysAddress map is handed
 * to two background threads before the walks start and is read later to fill in missing IP
 * addresses, and the resulting static link list is shared by every instance.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTypes;
import com.fenbetix.snmp.EngineAddress;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.api.SnmpTable;
import com.fenbetix.snmp.VarBind;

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

public class SwitchPortMapper implements Serializable {
  
  private VarBind[] ifIndexes;
  private VarBind[] ifDescrs;
  private VarBind[] ifSpeeds;
  private VarBind[] ifTypes;
  private VarBind[] ifOperStatuses;
  private VarBind[] ifNames;
  
  private ArrayList fdbEntries = new ArrayList();
  private ArrayList bridgePorts = new ArrayList();
  
  private VarBind[] arpPhysAddresses;
  private VarBind[] arpNetAddresses;
  
  private String[] vlanIds = null;
  
  /*ARP table info: physical address -> IP address*/
  private static Map ipByPhysAddress = new Hashtable();
  
  private static List links = new ArrayList();
  
  
  
  private Properties bridgePortNames = new Properties();
  private HashMap voiceVlans = new HashMap();
  
  
  public static final String IP_NET_TO_MEDIA_PHYS_ADDRESS_OID = ".1.3.6.1.2.1.4.22.1.2";
  
  /**
   * Runs the whole pipeline against one session, and each step reads what the step before it
   * produced. The two threads are started but never joined, so resolveIpAddresses sees only the
   * entries the shared map holds by the time it runs.
   */
  public List createSwitchPortView(SnmpSession session) throws Exception {
    new ArpThread(ipByPhysAddress).start();
    
    new ArpScanner(ipByPhysAddress).start();
    
    loadTables(session);
    
    List list = buildInterfaces();
    
    list = buildBridgePorts(list);
    
    List fdbList = buildFdbEntries();
    
    list = buildLinks(list, fdbList);
    
    // Replaces any earlier result in the static links field before returning it.
    links = resolveIpAddresses(list);
    
    return links;
  }
  
  /**
   * Returns the last index sub-identifiers of the binding's name, read from oid.get(length -
   * index) up to oid.get(length - 1). With index 6, a name ending in .0.17.34.51.68.85 gives {0,
   * 17, 34, 51, 68, 85}. With index 1 it gives the row index as a one-element array.
   */
  public static int[] getIndexValue(VarBind varBind, int index){
    Oid oid = varBind.getName();
    int length = oid.getLength();
    int[] result = new int[index];
    
    // an oid not longer than the index yields all zeros
    if (length <= index){
      return result;
    }
    
    int j = 0;
    for(int i = result.length; i > 0; i--, j++){
      result[j] = oid.get(length - i);
    }
    
    
    return result;
  }
  
  /**
   * Text rendering used for interface fields, FDB ports and ARP addresses throughout this class.
   */
  public static String getValue(VarBind vb){
    return SnmpRequestThread.translateVarBindValue(vb, null, false);
  }
  
  private void loadTables(SnmpSession session) throws Exception {
    // Columns are picked by position in the ifTable result. Positions 0, 1, 2, 4 and 7 fill the
    // ifIndex, ifDescr, ifType, ifSpeed and ifOperStatus arrays, which buildInterfaces later pairs
    // row by row.
    SnmpTable snmpTable = session.snmpGetTable("ifTable");
    
    ifIndexes = SnmpHelper.getColumn(snmpTable, 0);
    ifDescrs = SnmpHelper.getColumn(snmpTable, 1);
    ifTypes = SnmpHelper.getColumn(snmpTable, 2);
    ifSpeeds = SnmpHelper.getColumn(snmpTable, 4);
    ifOperStatuses = SnmpHelper.getColumn(snmpTable, 7);
    
    // The ifName column is walked separately. buildInterfaces pairs it with ifIndexes by position
    // and accepts a shorter or null array.
    ifNames = session.snmpGetSubtree(".1.3.6.1.2.1.31.1.1.1.1");
    
    SnmpTable arpTable = session.snmpGetTable("ipNetToMediaTable");
    // Without an ARP table both arrays stay null, and addFdbEntry treats that as having no IP
    // data.
    if (arpTable != null){
      arpPhysAddresses = SnmpHelper.getColumn(arpTable, 1);
      arpNetAddresses = SnmpHelper.getColumn(arpTable, 2);
    }
    
    MibBrowserUtil.getIfHighSpeed(ifSpeeds, ifIndexes, session);
    
    
    //Get fdb entries
    //dot1dTpFdbAddress 1.3.6.1.2.1.17.4.3.1.1
    //dot1dTpFdbPort .1.3.6.1.2.1.17.4.3.1.2
    
    //dot1dBasePortIfIndex .1.3.6.1.2.1.17.1.4.1.2 --> ifindex
    VarBind[] cpos = null;
    
    HashSet bportIndexes = new HashSet();
    
    // This first walk uses the session's own community. Each binding's last index is a bridge port
    // number and its value is an ifIndex. The names are recorded so the per-VLAN walks below add
    // only bridge ports not seen yet.
    cpos = session.snmpGetSubtree(".1.3.6.1.2.1.17.1.4.1.2");
    if (cpos != null){
      Collections.addAll(bridgePorts, cpos);
      for(int i=0;i<cpos.length;i++){
        VarBind vb1 = cpos[i];
        bportIndexes.add(vb1.getName());
      }
    }
    
    // Must run after bridgePorts is filled above, because loadVlans tries the bridge-port-based
    // VLAN lookup only when bridgePorts is non-empty.
    loadVlans(session);
    cpos = session.snmpGetSubtree(".1.3.6.1.2.1.17.4.3.1.2");
    
    EngineAddress ea = (EngineAddress)session.getTarget();
    String com = ea.getReadCommunity();
    String community = com;
    int sessionTimeout = session.getTimeout();
    
    //strip the vlan suffix from the community
    int idx = community.indexOf("@");
    if (idx>0){
      Logger2.info("Checked vlan: " + community.substring(idx+1));
      com = community.substring(0, idx);
    } else{
      Logger2.info("Checked default vlan");
    }
    if (cpos != null){
      Collections.addAll(fdbEntries, cpos);
    }
    
    // Collects the distinct non-empty VLAN ids from the per-interface array, adds the voice VLAN
    // ids, and after logging adds VLAN 1.
    HashSet s = new HashSet();
    for (int i=0;i<vlanIds.length;i++){
      String vlanId = vlanIds[i];
      
      if (vlanId != null) {
        if (vlanId.length() != 0 && !s.contains(vlanId)){
          s.add(vlanId);
        }
      }
    }
    
    if (voiceVlans.size()>0){
      s.addAll(voiceVlans.values());
    }
    
    Logger2.info("VLANs:" + s);
    s.add("1");
    
    // Each VLAN is walked with the community base@vlan, or the bare base for VLAN 1. The community
    // the session started with is skipped because it was already walked above. With "public@10",
    // VLAN 10 is skipped and VLAN 1 is walked as "public".
    for (Iterator iterator = s.iterator(); iterator.hasNext();) {
      String vlanId = (String) iterator.next();
      
      String community2 = com;
      if (!"1".equals(vlanId)){
        community2 = com + "@" + vlanId;
      }
      
      if (community2.equals(community)){
        continue;
      }
      else{
        ea.setReadCommunity(community2);
      }
      
      // Each per-VLAN walk gets 60% of the original timeout, truncated, with a floor of 1. A
      // timeout of 5000 becomes 3000, and a timeout of 1 becomes 0 and then 1.
      int timeout = (int)(sessionTimeout * 0.6);        
      if (timeout == 0){
        timeout = 1;
      }
      session.setTimeout(timeout);
      
      // A failing VLAN is logged and the loop moves on, so the restore after the loop still runs.
      // FDB rows are appended as they come and may repeat across VLANs, and buildFdbEntries drops
      // the repeats. Bridge ports are added only when their OID is new.
      try{
        Logger2.info("Checking vlan: " + vlanId);
        cpos = session.snmpGetSubtree(".1.3.6.1.2.1.17.4.3.1.2");
        
        if (cpos != null){
          Collections.addAll(fdbEntries, cpos);
        }
        cpos = session.snmpGetSubtree(".1.3.6.1.2.1.17.1.4.1.2");
        
        if (cpos !=null ){
          for (int i=0;i<cpos.length;i++){
            VarBind vb1 = cpos[i];
            Oid oid = vb1.getName();
            if (!bportIndexes.contains(oid)){
              bridgePorts.add(vb1);
              bportIndexes.add(oid);
            }
          }
        }
      }catch(Exception e){
        Logger2.warn("Can't get info for:" + vlanId);
      }
    }
        
    // Puts back the original community and timeout, which the loop changed on the shared target
    // and session.
    ea.setReadCommunity(community);
    session.setTimeout(sessionTimeout);
    
  }
  
  
  
  /**
   * Fills vlanIds with one slot per ifIndexes row, and also fills voiceVlans and bridgePortNames.
   * Slots start as empty strings so rows with no VLAN still hold a value. Any Throwable is logged
   * and swallowed, which leaves whatever was filled so far.
   */
  private void loadVlans(SnmpSession session){
    try{
      vlanIds = new String[ifIndexes.length];
      for (int i=0;i<vlanIds.length;i++){
        vlanIds[i] = "";
      }
      
      String sysObjId = null;
      // Reads sysObjectID. An enterprise-9 prefix selects the vendor VLAN tables; otherwise only
      // the standard table below is tried.
      SnmpPdu vlans = session.snmpGetRequest(".1.3.6.1.2.1.1.2.0");
      if (vlans.getVarBindCount()>0){
        sysObjId = vlans.getFirstVarBind().getValue().toString();
      }
      
      boolean setCiscoVlans = false;
      
      //.1.3.6.1.4.1.9 cisco
      if (sysObjId != null && sysObjId.startsWith(".1.3.6.1.4.1.9.")){
        
        
        //vmVlan Vlan Identifiers .1.3.6.1.4.1.9.9.68.1.2.2.1.2
        VarBind[] ifIndexVLANs = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.68.1.2.2.1.2");
        
        if (ifIndexVLANs.length>0){
          setCiscoVlans = true;
          
          //first getting vlans
          for (int i=0;i<vlanIds.length;i++){
            VarBind vb = ifIndexes[i];
            
            String ifIndexStr = vb.getValue().toString();
            
            // Matching on "." plus the ifIndex as a suffix compares the whole last sub-identifier,
            // so ifIndex 5 matches a name ending in .5 but not one ending in .15. A matched
            // binding is set to null so it cannot be assigned to a second interface.
            String oid = "." + ifIndexStr;
            for (int j=0;j<ifIndexVLANs.length;j++){
              if (ifIndexVLANs[j] == null) continue;
              
              VarBind vb2 = ifIndexVLANs[j];
              
              Oid name = vb2.getName(); 
              if (name.toString().endsWith(oid)){
                vlanIds[i] = vb2.getValue().toString();
                
                ifIndexVLANs[j] = null;
                break;
              }
            }
          }
          
          //vtpVlanName
          VarBind[] intfBindings = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.46.1.3.1.1.4");
          
          if (intfBindings.length>0){
            storeBridgePortNames(intfBindings);
          }
          
          Logger2.info("Regular vlans:" + Arrays.toString(vlanIds));
        }
        
        //.1.3.6.1.4.1.9.9.68.1.5.1.1.1 Voice VLAN ID vmVoiceVlanId
        VarBind[] voiceVlanBindings = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.68.1.5.1.1.1");
        if (ifIndexVLANs.length>0){
          for (int i=0;i<voiceVlanBindings.length;i++){
            VarBind vb = voiceVlanBindings[i];
            
            int[] index = getIndexValue(vb, 1);
            
            String idxStr = index[0] + "";
            
            voiceVlans.put(idxStr, vb.getValue().toString());
          }
          
          Logger2.info("voice vlans:" + voiceVlans.values());
        }
      }
      
      //get VLAN info from switch
      //.1.3.6.1.2.1.17.7.1.4.5.1.1
      
      if (!setCiscoVlans && bridgePorts.size()>0){
        VarBind[] vb = session.snmpGetSubtree(".1.3.6.1.2.1.17.7.1.4.5.1.1");
        
        // Values are paired with bridgePorts by position, so this runs only when both have the
        // same length. Each bridge port's ifIndex value is searched in ifIndexes, and the matching
        // vlanIds slot receives that port's VLAN value.
        if (bridgePorts.size() == vb.length){
          for (int i=0;i<bridgePorts.size();i++){
            String bridgePortId = ((VarBind)bridgePorts.get(i)).getValue().toString();
            for (int j=0;j<ifIndexes.length;j++){
              if (ifIndexes[j].getValue().toString().equals(bridgePortId)){
                vlanIds[j] = vb[i].getValue().toString();
                break;
              }
            }
          }
          
          //looking to get vlan names: dot1qVlanStaticName .1.3.6.1.2.1.17.7.1.4.3.1.1
          storeBridgePortNames(  session.snmpGetSubtree(".1.3.6.1.2.1.17.7.1.4.3.1.1"));
        }
      } 
      
    }catch(Throwable t){
      Logger2.error("Couldn't get VLAN data", t);
    }
  }
  
  /**
   * bindings are assumed to be of the form .1.2.3.4.5.6.7.8....index
   */
  private void storeBridgePortNames(VarBind[] bindings){
    // Keys each name by its last index sub-identifier as a decimal string. A later binding with
    // the same key overwrites the earlier one.
    for (int i=0;i<bindings.length;i++){
      VarBind vb = bindings[i];
      
      int[] index = getIndexValue(vb, 1);
      
      String idxStr = index[0] + "";
      
      bridgePortNames.setProperty(idxStr, vb.getValue().toString());
    }
  }

  /**
   * builds interfaces from data obtained from SNMP bindings 
   * with the ifIndex & other vb's 
   */
  private List buildInterfaces() {
    List list = new ArrayList();
    
    // Creates one InterfaceInfo per ifIndex row. The other column arrays and vlanIds are read at
    // the same position i, so they need at least as many rows as ifIndexes.
    for (int i = 0; i < ifIndexes.length; i++){
      InterfaceInfo info = new InterfaceInfo();
      
      String ifIndex = getValue(ifIndexes[i]);
      String ifDescr = getValue(ifDescrs[i]);
      String ifType = SnmpTypes.getTypeString(ifTypes[i].getValue().toString());
      String ifSpeed = getValue(ifSpeeds[i]);
      String ifOperStatus = getValue(ifOperStatuses[i]);
      String ifName = null;
      
      if (ifNames != null){
        if (ifNames.length > i){
          ifName = getValue(ifNames[i]);
        }
      }
      
      info.setIfIndex(ifIndex);
      info.setIfDescr(ifDescr);
      info.setIfType(ifType);
      info.setIfSpeed(ifSpeed);
      info.setIfOperStatus(ifOperStatus);
      info.setIfName(ifName);
      
      // Adds the data VLAN with its name from bridgePortNames. When a voice VLAN was recorded for
      // this ifIndex, addVlanID is called a second time for it.
      info.addVlanID(vlanIds[i], bridgePortNames.getProperty(vlanIds[i]));
      
      String voiceVlan = (String)voiceVlans.get(ifIndex);
      
      if (voiceVlan != null){
        info.addVlanID(voiceVlan, bridgePortNames.getProperty(voiceVlan));
      }
      
      list.add(info);
    }
    
    
    return list;
  }
  
  /**
   * Creates one PortInfo per bridge port. It uses the bridge port number from the binding's last
   * index and the InterfaceInfo whose ifIndex equals the binding's value, which is null when none
   * matches.
   */
  private List buildBridgePorts(List list){
    int size = list.size();
    List portList = new ArrayList();
    
    for (int i = 0; i < bridgePorts.size(); i++){
      PortInfo info = new PortInfo();
      String bridgePortNoPre = ""+getIndexValue((VarBind) bridgePorts.get(i), 1)[0];
      String ifIndex = ((VarBind) bridgePorts.get(i)).getValue().toString();
      InterfaceInfo interfaceInfo = findInterfaceByIndex(ifIndex, list);
      
      info.setDot1dBasePort(bridgePortNoPre);
      info.setNetworkInterface(interfaceInfo);    
      
      portList.add(info);
    }
    
    // When there are fewer bridge ports than interfaces, each interface that no bridge port refers
    // to gets its own PortInfo labelled with the interface name, so it still appears in the view.
    // Such ports match only FDB entries whose port value equals that name.
    if (bridgePorts.size() < size){
      //Fetch list of all ports in the list
      //if any port from list not in portinfo list
      //create a portinfo
      
      for (int index = 0; index < list.size(); index++){
        InterfaceInfo oneInfo = (InterfaceInfo) list.get(index);
        
        boolean found = false;
        for (int i = 0; i < bridgePorts.size(); i++){
          String ifIndex = ((VarBind) bridgePorts.get(i)).getValue().toString();
          found = oneInfo.getIfIndex().equals(ifIndex);
          
          if (found){
            break;
          }
        }
        
        if (!found){
          PortInfo info = new PortInfo();
          info.setDot1dBasePort(oneInfo.getIfName());
          info.setNetworkInterface(oneInfo);
          portList.add(info);
        }
      }
    }
    
    return portList;
  }
  
  /**
   * Linear search by ifIndex string that returns the first match, or null.
   */
  private InterfaceInfo findInterfaceByIndex(String ifIndex, List list){
    
    for (int i = 0, size = list.size(); i < size; i++){
      InterfaceInfo info = (InterfaceInfo) list.get(i);
      
      String ifIndex1 = info.getIfIndex();
      
      if (ifIndex1.equals(ifIndex)){
        return info;
      }
    }
    
    return null;
  }
  
  /**
   * Takes each entry's MAC from the last six index sub-identifiers and its port from the value. A
   * MAC and port pair repeated by the per-VLAN walks is kept once, keyed for example as
   * "00-11-22-33-44-55@3".
   */
  private List buildFdbEntries() {
    List list = new ArrayList();
    HashSet macNPort = new HashSet();
    
    for (int i = 0; i < fdbEntries.size(); i++){
      VarBind vb = (VarBind) fdbEntries.get(i);
      
      String dot1dTpFdbAddress = formatMacAddress(getIndexValue(vb, 6));
      String dot1dTpFdbPort = getValue(vb);
      
      String str = dot1dTpFdbAddress + "@" + dot1dTpFdbPort;
      
      if (macNPort.contains(str) ) continue;
      
      macNPort.add(str);
      
      AddressBean info = new AddressBean();
      
      info.setDot1dTpFdbPort(dot1dTpFdbPort);
      info.setDot1dTpFdbAddress(dot1dTpFdbAddress);
      
      addFdbEntry(info, dot1dTpFdbAddress, list);
      
    }
    
    
    return list;
  }
  
  /**
   * Writes each int as upper-case hex, padded to two digits and joined with dashes, so {0, 17,
   * 170} gives "00-11-AA".
   */
  private static String formatMacAddress(int[] ints){
    StringBuffer sb = new StringBuffer();
    
    for (int i = 0; i < ints.length; i++){
      String s = Integer.toHexString(ints[i]).toUpperCase();
      
      if (s.length() == 1){
        s = "0" + s;
      }
      
      sb.append(s);
      
      if (i != ints.length - 1){
        sb.append("-");
      }
    }
    
    
    return sb.toString();
  }
  
  private void addFdbEntry(AddressBean info, String macAddress, List list){
    // Without an ARP table the entry is added with no IP address.
    if (arpNetAddresses == null) { list.add(info); return; }
    
    // A match needs the ARP physical address, as getValue renders it, to equal the dash-separated
    // MAC. The first matching row supplies the IP.
    for (int i = 0, size = arpPhysAddresses.length; i < size; i++){
      String value = getValue(arpPhysAddresses[i]);
      
      if (value.equals(macAddress)){
        info.setIpNetToMediaNetAddress(getValue(arpNetAddresses[i]));
        list.add(info);
        return;
      }
    }
    
    // With no ARP match, the entry is still added with a null IP, which resolveIpAddresses may
    // fill in later.
    info.setIpNetToMediaNetAddress(null);
    list.add(info);
  }
  
  /**
   * Produces one DiscoveryLink per FDB entry learned on each port, with the port as source and the
   * entry as target.
   */
  private List buildLinks(List list, List fdbList){
    List results = new ArrayList();
    
    for (int i = 0, size = list.size(); i < size; i++){
      DiscoveryLink link = new DiscoveryLink();
      
      PortInfo source = (PortInfo) list.get(i);
      
      link.setSource(source);
      
      // If addLinksForPort added nothing, the port is still listed once as a link with a source
      // and no target.
      int currentSize = results.size();
      
      addLinksForPort(source, fdbList, link, results);
      
      if (results.size() == currentSize){
        results.add(link);
      }
    }
    
    return results;
  }
  
  /**
   * The passed link only supplies the source. A fresh link is created for each entry whose FDB
   * port string equals this port's label.
   */
  private void addLinksForPort(PortInfo portInfo, List list, DiscoveryLink link, List results){
    String dot1dBasePort = portInfo.getDot1dBasePort();
    for (int i = 0, size = list.size(); i < size; i++){
      DiscoveryLink link1 = new DiscoveryLink();
      link1.setSource(link.getSource());
      
      AddressBean info = (AddressBean) list.get(i);
      String dot1dTpFdbPort = info.getDot1dTpFdbPort();
      
      if (dot1dTpFdbPort.equals(dot1dBasePort)){
        link1.setTarget(info);
        results.add(link1);
      }
    }
  }
  
  
  /**
   * Fills in IPs only for links that report none, looking up each link's physical address in the
   * shared map. Targets are updated in place and the same list is returned. With an empty map the
   * list is returned at once.
   */
  private List resolveIpAddresses(List links2){
    if (ipByPhysAddress.size() <= 0) return links2;
    
    for (int i = 0, size = links2.size(); i < size; i++){
      DiscoveryLink link = (DiscoveryLink) links2.get(i);
      String ip = link.getIP();
      
      if (ip == null){
        String physAddr = link.getPhysAddress();
        
        if (physAddr != null){
          if (ipByPhysAddress.containsKey(physAddr)){
            ip = ((String) ipByPhysAddress.get(physAddr)).toString();
            link.getTarget().setIpNetToMediaNetAddress(ip);
          }
        }
      }
    }
    
    return links2;
  }
  
  
  /**
   * Lets someone else interested in this data get the data
   */
  public static List getLinks(){
    // Returns the list from the most recent createSwitchPortView on any instance, or an empty list
    // if none has run.
    return links;
  }

}
