/*
 * Models a discovered network device: its interfaces, SNMP read community, free-form attributes
 * and the topology and view graphs it belongs to. Most attributes, such as NetBIOS name, sysName,
 * vendor, model and serial number, live in one CompactProperties map under the string keys
 * declared here. Identity comes from getID, which joins the customer ID with the main interface's
 * MAC or IP; equals and hashCode both use it, so changing interfaces changes a node's identity.
 * Interface-based lookups cast entries to EthernetInterface. Sorting goes by the numeric octets of
 * the first valid IP, and getAgentProperty picks or builds SNMP agent settings from the interfaces
 * and the read community.
 */
package com.bratavik.common.model;

import com.fenbetix.app.mibbrowser.AgentRegistry;
import com.fenbetix.util.AgentProperties;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.util.CompactProperties;
import com.bratavik.common.util.ComparablePair;
import com.bratavik.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.wbem.cim.CIMException;

import org.apache.log4j.Logger;

/**
 * Subclasses supply the CIM dedicated values, the icon and the element name through the abstract
 * methods.
 */
public abstract class NetworkNodeBean extends CIM_UnitaryComputerSystemBeanSupport
    implements Serializable, Comparable, OtherPropertiesSupport
{
    /**
     * Used only by getIPInSubnet to log that no interface matched.
     */
    private static final Logger _logger=Logger.getLogger(NetworkNodeBean.class.getName());
    public static final String COMMUNITY = "Community";
    public static final String NETBIOS_NAME = "NetBiosName";
    public static final String SUPPROT_RRP = "Support Rrp";
    public static final String HSRP_STATE = "HSRP State";
    public static final String VRRP_STATE = "VRRP State";

    public static final String VENDOR = "Vendor";
    public static final String SYS_MODEL = "SysModel";
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String SYSDESCR = "SysDescr";
    public static final String SYSCONTACT = "SysContact";
    public static final String SYSNAME = "SysName";
    public static final String SYSLOCATION = "SysLocation";
    public static final String SYSSERVICES = "SysServices";
    /**
     * The five system-group keys; each is also part of QUERY_INFOS.
     */
    public static final String[] OTHEROIDNAME = {SYSDESCR,
                                                 SYSCONTACT, SYSNAME, SYSLOCATION, SYSSERVICES};
    public static final String CPU_DESCR = "CPU Type";
    public static final String CPU_COUNT = "CPU Count";
    public static final String MEMORY_SIZE = "Memory Size";

    /**
     * The full ordered set of attribute keys this class defines, from CPU and memory through the
     * system group, NetBIOS, redundancy-protocol state and vendor data.
     */
    public static final String[] QUERY_INFOS = {CPU_DESCR, CPU_COUNT, MEMORY_SIZE,
                                                SYSDESCR
                                                , SYSCONTACT, SYSNAME, SYSLOCATION, SYSSERVICES,
                                                NETBIOS_NAME,
                                                SUPPROT_RRP, HSRP_STATE, VRRP_STATE,
                                                VENDOR, SYS_MODEL, SERIAL_NUMBER};

    /**
     * Prefix of getID. When it is null, string concatenation yields an ID starting with "null".
     */
    protected String _customerID; //logical ID


    /**
     * Graph lists hold no duplicates when filled through addGraph; getAttachedGraphs returns the
     * topology IDs first, then the view IDs.
     */
    private List<GraphID> _topoGraphIDs = new ArrayList<GraphID> ();
    private List<GraphID> _viewGraphIDs = new ArrayList<GraphID> ();



    protected boolean _isManuallyAdded;
    protected String _displayName;
    /**
     * An empty string means no sysObjectID was read; isSnmpEnabled tests its length, so it must
     * not be set to null.
     */
    protected String _sysObjectIdValue = "";
    protected String _iconName;

    /**
     * Null when the node has no interfaces, because setInterfaces stores null for an empty array.
     * Index 0 is the main interface used by getPrivateID and getID. addInterface replaces the
     * array with a grown copy instead of changing it in place.
     */
    protected NetworkInterface[] _interfaces;

    protected CompactProperties _otherProperties = new CompactProperties();
    /**
     * Default read community; getAgentProperty takes port, version, community and V3 settings from
     * it when no registered agent is found.
     */
    protected ReadCommunity _readCommunity = new ReadCommunity(null,
        "public", 1, null,161);

    ////////////////////////////////////////////
    @Override
    public abstract String[] getDedicated() throws CIMException;

    protected abstract Icon loadIcon();
    ////////////////////////////////////////////////
    public void setReadCommunity(ReadCommunity rc)
    {
        // Replaces the whole community, so later agent properties built by getAgentProperty use
        // the new values.
        _readCommunity = rc;
    }

    public ReadCommunity getReadCommunity()
    {
        return _readCommunity;
    }

    public AgentProperties getAgentProperty(String selectedIp)
    {
        // Lookup order: the registered agent at the interface IP in the caller's subnet, then the
        // registered agent at the first interface's IP, then new properties built from the read
        // community for the subnet IP.
        AgentRegistry registry = AgentRegistry.getInstance();
        AgentProperties agentProp = null;
        String ip = null;
        if(selectedIp != null)//user select this ip
        {
            // getIPInSubnet returns null when no interface shares the subnet, and the registry is
            // then queried with a null IP.
            ip = getIPInSubnet(selectedIp);
            agentProp = registry.getAgent(ip, 161);
        }
        if(agentProp == null && _interfaces != null)
        {
            // only the first interface is tried
            for(NetworkInterface ni : _interfaces)
            {
                // The unconditional break means only the first interface is tried. It is cast to
                // EthernetInterface.
                agentProp = registry.getAgent( ( (EthernetInterface) ni).getIpAddress(),
                                  161);
                break;
            }
        }
        // A fallback is built only when a subnet IP was found; with no selected IP and no
        // registered agent the result is null.
        if(agentProp == null && ip != null)
        {
            agentProp = new AgentProperties(ip, _readCommunity.getPort(),
                                            _readCommunity.getVersion(), _readCommunity.getCommunity(),
                                            "");
            // Only SNMP version 3 needs user, authentication and privacy settings copied from the
            // community's V3 parameters.
            if(_readCommunity.getVersion() == 3)
            {
                V3Params v3 = _readCommunity.getV3Params();
                agentProp.setV3Params(v3.getUserName(), v3.getAuthProtocol(),
                                      v3.getAuthPassword(), v3.getPrivProtocolView(),
                                      v3.getPrivPassword(), "");

            }
        }
        return agentProp;
    }

    public void setNetBiosName(String nbName)
    {
        // Stored in the shared property map, so getOtherProperty(NETBIOS_NAME) returns the same
        // value.
        _otherProperties.put(NETBIOS_NAME, nbName);
    }

    public String getNetBiosName()
    {
        return (String) _otherProperties.getProperty(NETBIOS_NAME);
    }

    public void setSysName(String sysName)
    {
        _otherProperties.put(SYSNAME, sysName);
    }

    public String getSysName()
    {
        return (String) _otherProperties.getProperty(SYSNAME);
    }

    public void setDisplayName(String name)
    {
        this._displayName = name;
    }


    public String getDisplayName()
    {
        // Fallback chain in which null and empty both count as missing. Example: display name "",
        // sysName null, NetBIOS "HOST1" returns "HOST1". With none set, it returns getFirstIp,
        // which may be "".
        if(this._displayName != null && this._displayName.length() != 0)
        {
            return this._displayName;
        }
        String rt = getSysName();
        if(rt != null && rt.length() != 0)
        {
            return rt;
        }
        rt = getNetBiosName();
        if(rt != null && rt.length() != 0)
        {
            return rt;
        }
        return getFirstIp();
    }

    public void addTopoGraph(GraphID id) {
      // Adding an ID already in the list does nothing.
      addGraph(_topoGraphIDs, id);
    }

    public boolean removeTopoGraph(GraphID id) {
      return removeGraph(_topoGraphIDs, id);
    }

    public GraphID getTopoGraphIDIndex(int index) {
      // Index must be in 0 to getTopoGraphCount()-1, or List.get throws IndexOutOfBoundsException.
      return getGraph(_topoGraphIDs, index);
    }

    public int getTopoGraphCount()  {
      return graphCount(_topoGraphIDs);
    }

 public void addViewGraph(GraphID id) {
     addGraph(_viewGraphIDs, id);
   }

   public boolean removeViewGraph(GraphID id) {
     return removeGraph(_viewGraphIDs, id);
   }

   public GraphID getViewGraphIDIndex(int index) {
     return getGraph(_viewGraphIDs, index);
   }

   public int getViewGraphCount()  {
     return graphCount(_viewGraphIDs);
   }

    public boolean contained(GraphID id) {
      // True if the ID is in either the topology list or the view list.
      return containsGraph(_topoGraphIDs, id) ||
       containsGraph(_viewGraphIDs, id);
    }

    private void addGraph(List<GraphID> ids, GraphID id){
        // Duplicate detection uses GraphID.equals, so equal IDs are stored once.
        if (!ids.contains(id)) {
            ids.add(id);
        }
     }

   private boolean removeGraph(List<GraphID> ids, GraphID id) {
     // Removes the first equal entry and reports whether one existed.
     return ids.remove(id);
   }

    private boolean containsGraph(List<GraphID> ids, GraphID id){
      return ids.contains(id);
    }

     private GraphID getGraph(List<GraphID> ids, int index){
       return ids.get(index);
     }
     private int graphCount(List<GraphID> ids){
       return ids.size();
     }




///////////////////////////////////////////////////
    @Override
    public String[] getDedicatedValues()
    {
        return DEDICATED_VALUE_ARR;
    }

    public String getSysObjectIdValue()
    {
        return _sysObjectIdValue;
    }

    public void setSysObjectIdValue(String sysobjid)
    {
        this._sysObjectIdValue = sysobjid;
    }

    public String getIconName()
    {
        return this._iconName;
    }

    public void setIconName(String iconname)
    {
        this._iconName = iconname;
    }

    //////////////////////////////////////////////////////
    public synchronized NetworkInterface[] getInterfaces()
    {
        // Returns the live array, not a copy.
        return _interfaces;
    }

    public synchronized void addInterface(NetworkInterface interf)
    {
        // Only Ethernet interfaces are checked for duplicates; any other interface type is always
        // appended.
        if(containsInterface(interf))
        {
            return;
        }
        NetworkInterface[] newInterfs = null;
        // Example: with 2 interfaces, a length-3 array is made, the old two are copied to 0 and 1,
        // and the new one goes to index 2.
        int _interfLen = 0;
        if(_interfaces == null)
        {
            newInterfs = new NetworkInterface[1];
        }
        else
        {
            _interfLen = _interfaces.length;
            newInterfs = new NetworkInterface[_interfLen + 1];
            System.arraycopy(_interfaces, 0, newInterfs, 0, _interfLen);
        }
        // The host link is set before the new array is published.
        interf.setHostNode(this);
        newInterfs[_interfLen] = interf;
        this._interfaces = newInterfs;
    }

    private boolean containsInterface(NetworkInterface interf)
    {
        if(interf instanceof EthernetInterface && _interfaces != null)
        {
            for(int i = 0; i < _interfaces.length; i++)
            {
                if(_interfaces[i] == null)
                {
                    continue;
                }
                // Duplicate means equal under EthernetInterface.equals; null slots are skipped.
                if(((EthernetInterface) _interfaces[i]).
                   equals(interf))
                {

                    return true;
                }
            }
        }
        return false;
    }

    public void setInterfaces(NetworkInterface[] interfaces)
    {
        // The caller's array is stored directly, after each element is pointed back to this node.
        // A null or empty array clears the interfaces to null.
        if(interfaces != null && interfaces.length > 0)
        {
            for(int i = 0; i < interfaces.length; i++)
            {
                interfaces[i].setHostNode(this);
            }
            this._interfaces = interfaces;
        }
        else
        {
            this._interfaces = null;
        }
    }

    public NetworkInterface getInterfaceByIP(String ip)
    {
        if(_interfaces != null)
        {
            for(int i = 0; i < _interfaces.length; i++)
            {
                // Returns the first Ethernet interface whose IP string equals the argument
                // exactly; there is no trimming or normalization.
                if(_interfaces[i] instanceof EthernetInterface)
                {
                    if( ( (EthernetInterface) _interfaces[i]).getIpAddress().
                       equals(ip))
                    {
                        return _interfaces[i];
                    }
                }
            }
        }
        return null;
    }

    public NetworkInterface getInterfaceByMac(String mac)
    {
        if(_interfaces != null)
        {
            for(int i = 0; i < _interfaces.length; i++)
            {
                // Same as getInterfaceByIP but matched on the MAC string.
                if(_interfaces[i] instanceof EthernetInterface)
                {
                    if( ( (EthernetInterface) _interfaces[i]).getMacAddress().
                       equals(mac))
                    {
                        return _interfaces[i];
                    }
                }
            }
        }
        return null;
    }

    public Object[] getFreeInterface()
    {
        if(_interfaces != null && _interfaces.length > 0)
        {
            // Collects interfaces whose isUsed is false. Null is returned instead of an empty
            // array when there are none.
            List<NetworkInterface> l = new ArrayList<NetworkInterface> ();
            for(int i = 0; i < _interfaces.length; i++)
            {
                if(!_interfaces[i].isUsed())
                {
                    l.add(_interfaces[i]);
                }
            }
            if(!l.isEmpty())
            {
                return l.toArray();
            }
        }
        return null;
    }

    public String getFirstMac()
    {
        if(_interfaces != null && _interfaces.length > 0)
        {
            for(int i = 0; i < _interfaces.length; i++)
            {
                // Skips null slots and empty MACs and returns the first non-empty MAC, or null.
                if(_interfaces[i] != null)
                {
                    String rt = ( (EthernetInterface) _interfaces[i]).
                        getMacAddress();
                    if(rt != null && rt.length() > 0)
                    {
                        return rt;
                    }
                }
            }
        }
        return null;
    }

    public String getFirstIp()
    {
        if(_interfaces != null && _interfaces.length > 0)
        {
            for(int i = 0; i < _interfaces.length; i++)
            {
                if(_interfaces[i] != null)
                {
                    String rt = ( (EthernetInterface) _interfaces[i]).
                        getIpAddress();
                    // Each IP is trimmed and must pass StringUtil.isIp. The method returns ""
                    // instead of null so that compareTo and getDisplayName can use the result
                    // directly.
                    if(rt != null)
                    {
                        rt = rt.trim();
                        if(rt.length() > 0 && StringUtil.isIp(rt))
                        {
                            return rt;
                        }
                    }
                }
            }
        }
        return "";
    }

    public boolean isMyIp(String ip)
    {
        // Null or empty input is never a match. Otherwise the comparison is an exact string
        // equality against each non-null interface.
        if(ip != null && ip.length() > 0)
        {
            if(_interfaces != null && _interfaces.length > 0)
            {
                for(int i = 0; i < _interfaces.length; i++)
                {
                    if(_interfaces[i] != null)
                    {
                        if( ( (EthernetInterface) _interfaces[i]).getIpAddress().
                           equals(ip))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public String[] getAllIpAddress()
    {
        if(_interfaces != null)
        {
            // Sized for the worst case and then shrunk. Example: three interfaces where the second
            // has a blank IP fill rt as [a, c, null]; index is 2, so [a, c] is returned. Null is
            // returned when none are valid.
            String[] rt = new String[_interfaces.length];
            int index = 0;
            for(int i = 0; i < _interfaces.length; i++)
            {
                if(_interfaces[i] != null)
                {
                    String tmp = ( (EthernetInterface) _interfaces[i]).
                        getIpAddress();
                    if(tmp != null)
                    {
                        tmp = tmp.trim();
                        if(tmp.length() > 0 && StringUtil.isIp(tmp))
                        {
                            rt[index++] = tmp;
                        }
                    }
                }
            }
            if(index > 0)
            {
                String[] trimmed = new String[index];
                System.arraycopy(rt, 0, trimmed, 0, index);
                return trimmed;
            }
        }
        return null;
    }


    ///////////other/////////////////////////////////////
    @Override
    public CompactProperties getOtherProperties()
    {
        return _otherProperties;
    }

    public synchronized String getOtherProperty(String key)
    {
        // Missing keys give "" instead of null. Present values are cast to String.
        ComparablePair cpp = _otherProperties.getPropertyPair(key);
        if(cpp == null)
        {
            return "";
        }
        return (String) cpp.value;
    }

    @Override
    public synchronized void setOtherProperty(Comparable key, Object value)
    {
        _otherProperties.put(key, value);
    }

    public synchronized boolean removeOtherProperty(Comparable key)
    {
        // True only if a non-null value was removed.
        Object removed = _otherProperties.remove(key);
        return removed != null;
    }

    public String getVendor()
    {
        return getOtherProperty(VENDOR);
    }

    public String getSysModel()
    {
        return getOtherProperty(SYS_MODEL);
    }

    public String getSerialNumber()
    {
        return getOtherProperty(SERIAL_NUMBER);
    }

    ////////////////////////////////////////////////////
    public boolean isSnmpEnabled()
    {
        // SNMP counts as enabled exactly when a sysObjectID value is stored.
        if(_sysObjectIdValue.length() == 0)
        {
            return false;
        }
        return true;
    }

    public String getPrivateID()
    {
        // Prefers the main interface's MAC, then its IP, then "".
        EthernetInterface ei = (EthernetInterface) getMainInterface();
        if(ei != null)
        {
            String rt = ei.getMacAddress();
            if(rt != null && rt.length() > 0)
            {
                return rt;
            }
            rt = ei.getIpAddress();
            if(rt != null && rt.length() > 0)
            {
                return rt;
            }
        }
        return "";
    }

    public String getID()
    {
        // Example: customer ID "C1" and MAC "00:11" give "C100:11". With no interfaces only the
        // customer ID remains, so two interface-less nodes of the same customer are equal.
        return _customerID + getPrivateID();
    }

    public String getCustomerID()
    {
        return _customerID;
    }

    public void setCustomerID(String s)
    {
        this._customerID = s;
    }

    public NetworkInterface getMainInterface()
    {
        if(_interfaces != null && _interfaces.length > 0)
        {
            // The main interface is whichever entry sits at index 0, in insertion order.
            return _interfaces[0];
        }
        return null;
    }

    @Override
    public String toString()
    {
        // Uses the same fallback chain as getDisplayName.
        return getDisplayName();
    }

    //  ip address like 10.2.0.4  low

    @Override
    public int compareTo(Object obj)
    {
        if(obj instanceof NetworkNodeBean)
        {
            NetworkNodeBean node = (NetworkNodeBean) obj;
            String ip1 = this.getFirstIp();
            String ip2 = node.getFirstIp();

            // If either node has no valid IP, string order puts the empty one first.
            if(ip1.equals("") || ip2.equals(""))
            {
                return ip1.compareTo(ip2);
            }
            StringTokenizer st1 = new StringTokenizer(ip1, ".");
            StringTokenizer st2 = new StringTokenizer(ip2, ".");

            while(st1.hasMoreTokens() && st2.hasMoreTokens())
            {
                String part1 = st1.nextToken().trim();
                String part2 = st2.nextToken().trim();
                // Tokens that are not all digits are skipped instead of compared.
                if(StringUtil.isDigit(part1) && StringUtil.isDigit(part2))
                {
                    int octet1 = Integer.parseInt(part1);
                    int octet2 = Integer.parseInt(part2);
                    if(octet1 > octet2)
                    {
                        return 1;
                    }
                    else if(octet1 < octet2)
                    {
                        return -1;
                    }
                }
            }
            // Reached when every compared octet ties; string order decides, so numerically equal
            // IPs with different text still differ.
            return ip1.compareTo(ip2);
        }
        return 0;
    }

    /**
     * Raw list exposed and replaced as is by the accessors.
     */
    private List _scanServices;
    ////////services


    public List getScanServices()
    {
        return _scanServices;
    }

    public void setScanServices(List scanServices)
    {
        this._scanServices = scanServices;
    }

    @Override
    public int hashCode()
    {
        // Built from getID to stay consistent with equals. A node whose interfaces change after
        // insertion into a hash collection will hash differently.
        return getID().hashCode();
    }

    public abstract String getLzxElementName();

    public static boolean debugFlag;

    public String getIPInSubnet(String ip)
    {
        // Returns the IP of the first interface that StringUtil.inSameSubnet places in the
        // argument's subnet. Each entry is cast to EthernetInterface.
        if(this._interfaces != null)
        {
            for(int i = 0; i < _interfaces.length; i++)
            {
                EthernetInterface ei = (EthernetInterface) _interfaces[i];
                if(StringUtil.inSameSubnet(ip, ei.getIpAddress()))
                {
                    return ei.getIpAddress();
                }
            }
        }
        _logger.info(
            "########### I am " + this.toString() + ", No IP found in " + ip);
        return null;
    }

    public boolean isManuallyAdded()
    {
        return _isManuallyAdded;
    }

    public void setManuallyAdded(boolean isManuallyAdded)
    {
        this._isManuallyAdded = isManuallyAdded;
    }

    public boolean hasFreeInterface()
    {
      // Builds the full free-interface list just to test that it is non-null.
      return getFreeInterface()!= null;
    }
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof NetworkNodeBean)
        {
            // Equality is by getID only, matching hashCode.
            return getID().equals(((NetworkNodeBean)obj).getID());
        }
        else
        {
            return false;
        }
    }
    public String getType()
    {
      // The type name comes from ClassMap for the runtime subclass.
      return ClassMap.getType(this.getClass());
    }

    public List<GraphID> getAttachedGraphs()
    {
      // A new list the caller may modify without touching the node. An ID present in both lists
      // appears twice.
      List<GraphID> list = new ArrayList<GraphID> (_topoGraphIDs);
      list.addAll(_viewGraphIDs);
      return list;
    }
    public int getAttachedGraphCount()
    {
      // The count includes an ID once for each list that holds it.
      return _topoGraphIDs.size() + _viewGraphIDs.size();
    }
    public String interfacesToString()
    {
      // One "ip:ifIndex:mac" line per Ethernet interface. Other interface types are left out.
      StringBuffer sb = new StringBuffer();
      NetworkInterface[] interfaces =
          getInterfaces();
      if (interfaces != null)
      {
        for (int i = 0; i < interfaces.length; i++)
        {
          if (interfaces[i] instanceof EthernetInterface)
          {
            EthernetInterface ei = (EthernetInterface) interfaces[i];
            sb.append(ei.getIpAddress()).append(":").
                append(ei.getIfIndex())
                .append(":").append(ei.getMacAddress()).append("\n");
          }
        }
      }
      return sb.toString();
    }
}
