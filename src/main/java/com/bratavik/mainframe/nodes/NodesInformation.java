/*
 * Builds the per-node property maps behind the nodes table, and a fuller all-properties map for
 * the devices in the explorer tree. Localized column titles double as keys in those maps, and the
 * static column positions move up by one in master mode, where a probe (customer) column comes
 * first. initNodeBeansProperties gathers name, interfaces, dedicated flag, other properties and a
 * ping status for each bean the graph loader returns; the dialog then turns the non-reserved keys
 * into one text cell through translateOtherPropertiesToString. getBeansAllProperties walks the
 * tree view instead and adds icon, vendor, interface and read-community details.
 */
package com.bratavik.mainframe.nodes;

import com.bratavik.common.alarm.Alarm;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.util.CompactProperties;
import com.bratavik.common.util.ComparablePair;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.graph.GraphScheduleProviderInvoker;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.tree.ExplorerTreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

// Generate nodes information data.
public class NodesInformation implements Serializable
{
    /**
     * Bundle texts used both as table column titles and as keys in each node's property map.
     */
    public static final String probeColumn = getBundleText("table_column_probe");

    public static final String ipColumn = getBundleText("table_column_ip");
    
    public static final String nameColumn = getBundleText("table_column_name");
    
    public static final String dedicatedColumn = getBundleText("dedicated");
    
    /**
     * Key for the interfaces entry; it is reserved, so it never shows in the other-properties
     * text.
     */
    public static final String interfacesKey = ICommonBundle.INTERFACES;
    
    public static final String sysDescrColumn = getBundleText("table_column_sysdescr");
    
    public static final String otherPropertiesColumn = getBundleText("table_column_otherproperties");
    
    public static final String statusColumn = getBundleText("table_column_status");
    
    /**
     * Column positions for the non-master layout, read by the dialog's renderer; they are mutable
     * statics so the static block below can shift them.
     */
    public static int probeIndex = 0;
    
    public static int interfacesIndex = 1;
    
    public static int ipIndex = 2;
    
    public static int dedicatedIndex = 3;
    
    public static int sysDescrIndex = 4;
    
    public static int statusIndex = 5;

    private static Logger logger = Logger.getLogger(NodesInformation.class);

    /**
     * Runs once when the class loads, so Startup.isMaster() must already give its final answer by
     * then; in master mode each index moves up by one, for example statusIndex 5 becomes 6, the
     * last of seven columns.
     */
    static
    {
        if (Startup.isMaster())
        {
            probeIndex++;

            interfacesIndex++;

            ipIndex++;

            dedicatedIndex++;

            sysDescrIndex++;

            statusIndex++;
        }
    }

    /**
     * Get all properties of every node. The return value is Map: the key is node id; the value is each node properties map.
     * [Map = [nodeId, propertyMap]]
     */
    public Map initNodeBeansProperties()
    {
        // A null bean list yields an empty map rather than null.
        List<NetworkNodeBean> beans = GraphLoader.getInstance().getAllBeans();
        
        Map<String, Map<String, Object>> map = new HashMap();
        
        if (beans != null)
        {
            Map<String, Object> properties = null;
            
            NetworkNodeBean bean;
            
            String id;
            
            for (int i = 0, len = beans.size(); i < len; i++)
            {
                bean = beans.get(i);

                // A fresh map per bean; it is stored only after every property was added, so a
                // bean whose properties fail part way has no entry.
                properties = new HashMap();

                id = bean.getID();
                
                // Beans with no interfaces give null here and are left out of the map, so they get
                // no table row.
                String interfaces = getInterfacesSummary(bean);
                
                if (interfaces != null)
                {
                    try
                    {
                        // The probe value is the customer name looked up from the bean's customer
                        // ID, stored only in master mode where the probe column exists.
                        if (Startup.isMaster())
                        {
                            String customer = GraphLoader.getCustomerName(bean.getCustomerID());
                            
                            properties.put(probeColumn, customer);
                        }

                        properties.put(nameColumn, bean.getDisplayName());

                        properties.put(ipColumn, interfaces);
                        
                        // The same summary string is kept under both the ip column key and the
                        // reserved interfaces key.
                        properties.put(NodesInformation.interfacesKey, getInterfacesSummary(bean));
                        
                        // Only the first element of the dedicated array is kept; an empty or null
                        // array throws and the catch below drops the bean.
                        properties.put(dedicatedColumn, bean.getDedicated()[0]);
                        
                        // Runs after the fixed entries, so an other-property whose name equals one
                        // of the column titles replaces the value stored before it.
                        properties.putAll(getOtherProperties(bean));
                        
                        // getPingStatus parses the customer ID outside its own try, so a
                        // non-numeric ID throws here and the bean is dropped.
                        properties.put(statusColumn, getPingStatus(bean));
                        
                        map.put(id, properties);
                    }
                    catch (Exception ex)
                    {
                        logger.error("", ex);
                    }
                }
            }
        }

        return map;
    }

    /**
     * Returns a map of name to value from the bean's compact properties; list and array values are
     * skipped, as are null values and values whose text is empty, so an Integer 0 is kept but an
     * empty String is not.
     */
    public Map getOtherProperties(NetworkNodeBean bean)
    {
        Map properties = new HashMap();

        CompactProperties other = bean.getOtherProperties();

        if (other != null)
        {
            LinkedList<ComparablePair> list = other.getProperties();

            if (list != null)
            {
                for (ComparablePair lp : list)
                {
                    // If the value of object is type of List or Object[],
                    // just abandon it.
                    if (lp.value instanceof List || lp.value instanceof Object[])
                    {
                        continue;
                    }
                    else
                    {
                        // If the value is empty, just don't show it.
                        if (lp.value != null && lp.value.toString().length() != 0)
                        {
                            properties.put(lp.name.toString(), lp.value);
                        }
                    }
                }
            }
        }
        return properties;
    }

    /**
     * Reports UNKNOWN, OK or a ping-failure text for the bean; Long.parseLong sits outside the
     * try, so a customer ID that is not a number throws NumberFormatException to the caller.
     */
    public String getPingStatus(NetworkNodeBean bean)
    {
        long id = Long.parseLong(bean.getCustomerID());

        try
        {
            //check if mbeanserver is active
            if (!ProxyMBeanInvoker.INSTANCE.isActive(id))
            {
                // An inactive MBean server for this customer gives UNKNOWN before any alarms are
                // read.
                return "UNKNOWN";
            }

            // Alarms for beans that failed ping; a null list means no failures and gives OK.
            List ping = GraphScheduleProviderInvoker.getInstance().getPingFailedBeans();

            if (ping == null)
            {
                return "OK";
            }

            Alarm alarm;

            String ip = "";

            long startTime = 0, currentTime = 0;

            int i = 0;

            // Only the first alarm whose bean ID matches is used; the loop stops there.
            for (int j = ping.size(); i < j; i++)
            {
                alarm = (Alarm) ping.get(i);

                if (alarm.getBeanID().equals(bean.getID()))
                {
                    ip = alarm.getIp();

                    startTime = alarm.getStartTime();
                    
                    break;
                }
            }

            // A start time of 0 stands for no matching alarm found, so a matching alarm whose
            // start time is 0 also reports OK.
            if (startTime == 0)
            {
                return "OK";
            }
            else
            {
                currentTime = System.currentTimeMillis();
                
                // Elapsed milliseconds since the alarm started; for example an alarm started 90000
                // ms ago passes 90000 to the formatter.
                long diff = currentTime - startTime;

                String formatDiff = StringUtil.getFormatTimeStamp(diff);
                
                return "Ping Failed" + "(IP "  + ip + "; Time " + formatDiff + ")";
            }
        }
        catch (Exception ex)
        {
            // Any failure inside the try is logged and the method falls through to UNKNOWN.
            logger.error("", ex);
        }

        return "UNKNOWN";
    }

    /**
     * Get all properties of all devices, keyed by bean id.
     */
    public Map<String, HashMap<String, Object>> getBeansAllProperties()
    {
        // Walks the explorer tree rather than the graph loader, so only devices present as
        // BeanTreeNode entries in the tree are reported.
        ExplorerTreeView treeView = ConsoleComponent.getInstance().getTreeView();
        
        List<Node> nodeList = new ArrayList();
        
        // collectLeafNodes also adds inner nodes that have children, so the loop below keeps only
        // BeanTreeNode entries.
        collectLeafNodes(treeView.getRootNode(), nodeList);
        
        Map properties = new HashMap();
        
        Map nodesProperties = new HashMap();

        for (int i = 0, len = nodeList.size(); i < len; i ++)
        {
            // Skip nodes that are not bean nodes.
            if (!(nodeList.get(i) instanceof BeanTreeNode))
            {
                continue;
            }
            
            NetworkNodeBean bean = ((BeanTreeNode)nodeList.get(i)).getBean();

            // A new map per bean, keyed by localized labels rather than by the table's column
            // titles.
            properties = new HashMap();

            try
            {
                String value = bean.getDisplayName();

                if (value != null)
                {
                    properties.put(getBundleText("lannode_value"), value);
                }

                String icon = bean.getIconName();

                if (icon != null)
                {
                    properties.put(getBundleText("lannode_icon"), icon);
                }

                String dedicated = bean.getDedicated()[0];

                if (dedicated != null)
                {
                    properties.put(getBundleText("lannode_device_dedicated"), dedicated);
                }

                // Other properties go in before the sysObjectId, vendor and NetBios entries, which
                // are put only while their key is still absent, so an other-property with the same
                // key wins.
                properties.putAll(getOtherProperties(bean));

                addInterfaceInfo(bean, properties);                        

                // Null or blank values are skipped entirely.
                if (bean.getSysObjectIdValue() != null && bean.getSysObjectIdValue().trim().length() > 0)
                {
                    if (!properties.containsKey(getBundleText("lannode_device_sysobjectidvalue")))
                    {
                        properties.put(getBundleText("lannode_device_sysobjectidvalue"), bean.getSysObjectIdValue());
                    }
                }

                if (bean.getVendor() != null && bean.getVendor().trim().length() > 0)
                {
                    if (!properties.containsKey(getBundleText("vendor")))
                    {
                        properties.put(getBundleText("vendor"), bean.getVendor());
                    }
                }

                if (bean.getNetBiosName() != null && bean.getNetBiosName().trim().length() > 0)
                {
                    if (!properties.containsKey("NetBiosName"))
                    {
                        properties.put("NetBiosName", bean.getNetBiosName());
                    }
                }

                addReadCommunityInfo(bean, properties);
            }
            catch (Exception ex)
            {
                logger.error("", ex);
            }
            
            // Stored even when a step above threw, so a bean can appear with only the entries
            // added before the failure; a later bean with the same ID replaces the earlier entry.
            nodesProperties.put(bean.getID(), properties);
        }

        return nodesProperties;
    }

    /**
     * Adds a nested map under 'Read Community' only when the bean has one; the port is always
     * present, the SNMP version only when not blank, and the two V3 algorithm entries only when V3
     * parameters exist.
     */
    private void addReadCommunityInfo(NetworkNodeBean bean, Map properties)
    {
        if (bean.getReadCommunity() != null)
        {
            Map readCommunity = new HashMap();

            ReadCommunity rc = bean.getReadCommunity();
            
            if (rc.getVersionString() != null && rc.getVersionString().trim().length() > 0)
            {
                readCommunity.put("SNMP Version", rc.getVersionString());
            }

            readCommunity.put("Port", String.valueOf(rc.getPort()));
            
            if (rc.getV3Params() != null)
            {
                V3Params v3 = rc.getV3Params();
                
                readCommunity.put("Auth Alogrithm", v3.getAuthProtocol());
                
                readCommunity.put("Privacy Alogrithm", v3.getPrivProtocolView());                
            }

            properties.put("Read Community", readCommunity) ;
        }
    }
    
    /**
     * Each interface is cast to EthernetInterface, so any other interface type throws
     * ClassCastException to the caller; the IP list collects every address, while the address,
     * index and MAC keys are rewritten on each pass and end with the last interface's values.
     */
    private void addInterfaceInfo(NetworkNodeBean bean, Map nodeProperties)
    {
        NetworkInterface[] nis = bean.getInterfaces();
            
        Map interfaceProperties = new HashMap();

        StringBuffer ips = new StringBuffer();

        for (int index = 0; nis != null && index < nis.length; index++)
        {
            EthernetInterface ni = (EthernetInterface) nis[index];

            ips.append(ni.getIpAddress()).append(",");


            interfaceProperties.put(getBundleText("interfaceDialog_ipAddress"), ni.getIpAddress());
            
            interfaceProperties.put(getBundleText("interfacemodicustomeditor_index"), String.valueOf(ni.getIfIndex()));

            if (ni.getMacAddress() != null)
            {
                interfaceProperties.put(getBundleText("interfaceDialog_macAddress"), ni.getMacAddress());
            }
        }

        if (ips.length() > 0)
        {
            ips.deleteCharAt(ips.length() - 1);
        }

        interfaceProperties.put(interfacesKey, ips.toString());

        // With no interfaces nothing is attached to the node, although the empty list was stored
        // in the inner map.
        if (nis != null && nis.length > 0)
        {
            nodeProperties.put(interfacesKey, interfaceProperties);
        }
    }
    
    /**
     * Collect all leaf node.
     * 
     * @param node
     * @param leaves
     */
    private void collectLeafNodes(Node node, List leaves)
    {
        // A leaf is added once and ends the branch; a non-leaf is added before the walk into its
        // children, and one with no children is not added at all.
        if (node.isLeaf() && !leaves.contains(node))
        {
            leaves.add(node);
            
            return;
        }
        
        Node[] children = node.getChildren().getNodes();
        
        for (int k = 0; k < children.length; k++)
        {
            if (!leaves.contains(node))
            {
                leaves.add(node);
            }
            
            collectLeafNodes(children[k], leaves);
        }
    }
    
    /**
     * Column titles for the current mode plus the interfaces key, that is, the entries already
     * shown in cells of their own.
     */
    private List getReservedKeys()
    {
        List keys = new ArrayList();
        
        keys.addAll(Arrays.asList(getColumn()));
        
        keys.add(interfacesKey);
        
        return keys;
    }
    
    /**
     * Joins every non-reserved key as 'key=value; ' in the map's iteration order, then removes the
     * last ';'; for example {A=1, B=2} gives 'A=1; B=2 ' with the trailing space kept, and a map
     * holding only reserved keys gives an empty string.
     */
    public String translateOtherPropertiesToString(Map nodeProperties)
    {
        List keys = getReservedKeys();
        
        StringBuffer result = new StringBuffer();
        
        Object[] objs = nodeProperties.keySet().toArray();
        
        for (int i = 0, len = objs.length; i < len; i++)
        {
            String key = String.valueOf(objs[i]);
            
            if (!keys.contains(key))
            {
                result.append(key).append("=").append(nodeProperties.get(key)).append("; ");
            }
        }
        
        if (result.lastIndexOf(";") != -1)
        {
            result.deleteCharAt(result.lastIndexOf(";"));
        }
        
        return result.toString();
    }

    /**
     * Get node's interfaces summary information.
     * 
     * @param bean NetworkNodeBean
     * @return summary string, or null if the node has no interfaces
     */
    private String getInterfacesSummary(NetworkNodeBean bean)
    {
        // Joins each interface's toString with '; ' and removes the final ';', so two interfaces A
        // and B give 'A; B ' with a trailing space; a null bean or no interfaces gives null, which
        // initNodeBeansProperties uses to skip the bean.
        StringBuffer interfaces = new StringBuffer();

        if (bean != null && bean.getInterfaces() != null && bean.getInterfaces().length > 0)
        {
            for (NetworkInterface ni : bean.getInterfaces())
            {
                interfaces.append(ni).append("; ");
            }

            interfaces.deleteCharAt(interfaces.lastIndexOf(";"));

            return interfaces.toString();
        }

        return null;
    }

    /**
     * Get text in properties file.
     * 
     * @param key Key
     */
    private static String getBundleText(String key)
    {
        // Looks the key up in the bundle NbBundle finds for this class's package.
        return NbBundle.getMessage(NodesInformation.class, key);
    }

    /**
     * Returns a new array on each call; the order must match the row arrays built in
     * NodesInfoDialog.fillNodeRows and the static index fields.
     */
    public String[] getColumn()
    {
        String[] columns;

        if (Startup.isMaster())
        {
            columns = new String[] {probeColumn
                , nameColumn
                , ipColumn
                , dedicatedColumn
                , sysDescrColumn
                , otherPropertiesColumn
                , statusColumn
            };
        }
        else
        {
            columns = new String[] {nameColumn
                , ipColumn
                , dedicatedColumn
                , sysDescrColumn
                , otherPropertiesColumn
                , statusColumn
            };
        }

        return columns;
    }
}
