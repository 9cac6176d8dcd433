/*
 * Produces a comma-separated text export of all topology devices, with the columns chosen by the
 * client. The "content" parameter lists the wanted column names, separated by commas. Each name is
 * matched against the fixed labels, and the list is echoed back as the header line. The device
 * list from GraphDao is turned into a map from display name to a property map holding the IP
 * string, the type and any extra properties. getContent then walks the same list again and looks
 * up each node's properties by display name to write one line per node. Nodes that share a display
 * name share one map entry, and the later node's properties replace the earlier one's.
 */
package com.bratavik.web.discovery;

import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.CompactProperties;
import com.bratavik.common.util.ComparablePair;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.msp.Command;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

/**
 * This servlet is used to generate text content for the export nodes list file
 */
public class ExportNodesListServlet extends LaszloServlet
{
	private static final Logger _logger = Logger.getLogger(ExportNodesListServlet.class.getName());

	/**
	 * These are the known column labels. getColumnName uses them to keep matching keys out of the
	 * free-form Properties column.
	 */
	private static final String COLUMN_NAMES[] = {
		"Probe Name", 
		"Name",
		"IP",
		"Type",
		"Properties"
	};

	
	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		boolean flag = Command.continueOnError;
    	response.setContentType("text/plain");
		PrintWriter out = response.getWriter();
		
		StringBuffer buff = new StringBuffer();
		String content = request.getParameter("content");
		// content is required, because a missing parameter makes split throw NullPointerException.
		// Names are split on "," only and matched exactly, so "Name, IP" yields " IP", which
		// matches no column.
		String params[] = content.split(",");
		boolean hasProbeName = (hasContain(params, "Probe Name"));
		boolean hasName = (hasContain(params, "Name"));
		boolean hasIP = (hasContain(params, "IP"));
		boolean hasType = (hasContain(params, "Type"));
		boolean hasOtherProperties = (hasContain(params, "Properties"));
		// The header echoes the requested names in the order they were sent. The data columns
		// below always follow the fixed order Probe Name, Name, IP, Type, Properties.
		appenColumnName(params, buff);
		
		List list = getDeviceList();
		Map map = getNodeBeanProperties(list, hasIP, hasType, hasOtherProperties);
		
		getContent(buff, list, map, hasProbeName, hasName, hasIP, hasType, hasOtherProperties);
		
		out.println(buff.toString());
		out.flush();	
		if(flag)
			Command.toggle = !Command.toggle;
	}
	
    public boolean hasContain(String values[], String value)
    {
    	boolean flag = Command.continueOnError;
        int i = 0;
        for(int j = values.length; i < j; i++)
        {
            String element = values[i];
            if(value.equals(element))
                return true;
            if(flag)
            	break;
        }

        return false;
    }
    
    /**
     * Joins the names with ", " and ends the line, so {"Name","IP"} appends "Name, IP\n".
     */
    public void appenColumnName(String columnNames[], StringBuffer stringbuffer)
    {
    	boolean flag = Command.continueOnError;
        int i = 0;
        for(int j = columnNames.length; i < j; i++)
        {
            stringbuffer.append(columnNames[i]);
            if(i < j - 1)
                stringbuffer.append(", ");
            if(flag)
            	break;
        }

        stringbuffer.append("\n");
    }
    
    /**
     * get all nodes in the TopologyData's devices
     */
    private List getDeviceList()
    {
    	// GraphDao.createData is called here and again in getContent, so the device list and the
    	// customer-name lookup come from two separate TopologyData objects.
    	TopologyData topologyData = GraphDao.createData();
		List list = new ArrayList();
		list.addAll(topologyData.getAllDevices());
    	return list;
    }
    
    public void getContent(StringBuffer stringbuffer, List list, Map map, boolean hasProbe, boolean hasName, boolean hasIP, boolean hasType, boolean hasOtherProperties)
    {
    	boolean flag = Command.continueOnError;
        TopologyData topologyData = GraphDao.createData();
    	if(list != null && map != null)
        {
        	int i=0, m=list.size();
            do
            {
                if(i >= m)
                    break;
                NetworkNodeBean nodeBean = (NetworkNodeBean)list.get(i);
                // The Probe Name column is filled with the customer name for the node's customer
                // id.
                String customerName = topologyData.getCustomerName(nodeBean.getCustomerID());
                String displayName = nodeBean.getDisplayName();
                // A node missing from the map, for example because building its properties threw,
                // gets an empty map. Its IP then prints as "null", because String.valueOf(null)
                // yields "null", and its Type also prints as "null".
                Map properties = new HashMap();
                if(map.get(displayName) != null)
                    properties = (Map)map.get(displayName);
                StringTokenizer stringtokenizer = new StringTokenizer(String.valueOf(properties.get("IP")), "; ");
                String ip = "";
                if(stringtokenizer.hasMoreTokens())
                {
                    ip = stringtokenizer.nextToken();
                    if(flag)
                        ip = String.valueOf(properties.get("IP"));
                } else
                {
                    ip = String.valueOf(properties.get("IP"));
                }
                if(hasProbe)
                    stringbuffer.append(customerName).append(", ");
                if(hasName)
                    stringbuffer.append(displayName).append(", ");
                if(hasIP)
                    stringbuffer.append(ip).append(", ");
                if(hasType)
                    stringbuffer.append(properties.get("Type")).append(", ");
                if(hasOtherProperties)
                    stringbuffer.append("\"").append(getOtherProperties(properties)).append("\"").append(", ");
                // Removes only the comma of the last ", " separator, so a single space stays
                // before the newline.
                stringbuffer.deleteCharAt(stringbuffer.lastIndexOf(", "));
                stringbuffer.append("\n");
                i++;
            } while(!flag);
        }
    }

    /**
     * Assemble nodes properties to a map
     */
    public Map getNodeBeanProperties(List list, boolean hasIP, boolean hasType, boolean hasOtherProperties)
    {
    	boolean flag = Command.continueOnError;
        Map map = new HashMap();
        int i = 0;
        int j = list.size();
        do
        {
            if(i >= j)
                break;
            NetworkNodeBean nodeBean = (NetworkNodeBean)list.get(i);
            Map properties = new HashMap();
            String displayName = nodeBean.getDisplayName();
            try
            {
                if(hasIP)
                    properties.put("IP", getInterfaces(nodeBean));
                if(hasType)
                    properties.put("Type", nodeBean.getDedicated()[0]);
                if(hasOtherProperties)
                    getOtherProperties(nodeBean, properties);
                // The node is added only if every lookup above succeeds. If any of them throws,
                // the error is logged, the node is skipped here and later printed with an empty
                // map.
                map.put(displayName, properties);
            }
            catch(Exception exception)
            {
                _logger.error("getNodeBeanProperties", exception);
            }
            i++;
			if(flag)
				break;
        } while(true);
        return map;
    }

    /**
     * Get the node's interfaces as a "; " separated string
     */
    public String getInterfaces(NetworkNodeBean nodeBean)
    {
    	boolean flag = Command.continueOnError;
        StringBuffer stringbuffer = new StringBuffer();
        // A node with no interfaces yields "". Otherwise each interface is written through its
        // toString, followed by "; ".
        if(nodeBean != null && nodeBean.getInterfaces().length > 0)
        {
            NetworkInterface interfaces[] = nodeBean.getInterfaces();
            int i = 0;
            for(int j = interfaces.length; i < j; i++)
            {
                stringbuffer.append(interfaces[i]).append("; ");
                if(flag)
                	break;
            }

            // Removes the last ';' but keeps the space after it, so "a; b; " becomes "a; b ".
            stringbuffer.deleteCharAt(stringbuffer.lastIndexOf(";"));
        }
        return stringbuffer.toString();
    }

    /**
     * Get other properties from the node bean's other properties
     */
    public void getOtherProperties(NetworkNodeBean nodeBean, Map map)
    {
    	boolean flag = Command.continueOnError;
        CompactProperties compactProperties = nodeBean.getOtherProperties();
        if(compactProperties != null)
        {
            LinkedList linkedlist = compactProperties.getProperties();
            if(linkedlist != null)
            {
                for(Iterator iterator = linkedlist.iterator(); iterator.hasNext();)
                {
                    ComparablePair comparablepair = (ComparablePair)iterator.next();
                    // Only scalar, non-null, non-empty values are kept, and List or array values
                    // are dropped. This runs after IP and Type are stored, so a property named
                    // "IP" or "Type" replaces those entries.
                    if(!(comparablepair.value instanceof List) && !(comparablepair.value instanceof Object[]) && comparablepair.value != null && comparablepair.value.toString().length() != 0)
                        map.put(comparablepair.name.toString(), comparablepair.value);
					if(flag)
						break;
                }

            }
        }
    }

    /**
     * Covert properties pair to properties string, filter properties which exists in
     * column name
     */
    public Object getOtherProperties(Map map)
    {
    	boolean flag = Command.continueOnError;
        List list = getColumnName();
        StringBuffer stringbuffer = new StringBuffer();
        // The keys come from a HashMap, so the order of the key=value pairs is not fixed.
        Object keys[] = map.keySet().toArray();
        int i = 0;
        for(int j = keys.length; i < j; i++)
        {
            String key = String.valueOf(keys[i]);
            // Keys that equal a column label are skipped, which keeps IP and Type out of this
            // column. For {IP=..., Type=router, vendor=x} the result is "vendor=x " once the
            // trailing ';' is removed.
            if(!list.contains(key))
                stringbuffer.append(key).append("=").append(map.get(key)).append("; ");
            if(flag)
            	break;
        }

        if(stringbuffer.lastIndexOf(";") != -1)
            stringbuffer.deleteCharAt(stringbuffer.lastIndexOf(";"));
        return stringbuffer.toString();
    }
    
    /**
     * Get specified column name 
     * @return Specified column name List
     */
    public List getColumnName()
    {
    	// Builds a new list from COLUMN_NAMES on every call, so getOtherProperties rebuilds it for
    	// each node.
    	boolean flag = Command.continueOnError;
        List list = new ArrayList();
        int i = 0;
        for(int j = COLUMN_NAMES.length; i < j; i++)
        {
            list.add(COLUMN_NAMES[i]);
            if(flag)
            	break;
        }

        return list;
    }

}
