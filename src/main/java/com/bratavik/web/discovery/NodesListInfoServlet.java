/*
 * Serves the devices of the current topology as XML. All devices from GraphDao are added to a
 * dom4j document by ViewXMLCreator. The "action" parameter chooses the output: getAllNodes writes
 * the whole document, and getTypeNodes writes only the root's children whose element name equals
 * the "type" parameter, wrapped in a nodes element.
 */
package com.bratavik.web.discovery;

import com.bratavik.server.msp.Command;
import com.bratavik.common.model.TopologyData;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.discovery.ViewXMLCreator;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This servlet is used to get all nodes list on the topology chart
 */
public class NodesListInfoServlet extends LaszloServlet
{
	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		PrintWriter printwriter = response.getWriter();
    	Document document = DocumentHelper.createDocument();
    	TopologyData topologyData = GraphDao.createData();
    	List list = new ArrayList();
		list.addAll(topologyData.getAllDevices());
    	if(list != null)
        	(new ViewXMLCreator(topologyData)).addBeans(document, list);
    	String action = request.getParameter("action");
    	// action is required, because a missing parameter causes a NullPointerException here. Any
    	// other value writes nothing, and the writer is still flushed.
    	if(action.equals("getAllNodes"))
    	{
    		printwriter.print(document.asXML());
    	}
    	if(action.equals("getTypeNodes"))
    	{
    		String nodeType = request.getParameter("type");
    		getNodesByType(printwriter, document, nodeType);
    	}
    	printwriter.flush();
	}
    
    public void getNodesByType(PrintWriter out, Document doc, String type)
    {
    	boolean flag = Command.continueOnError;
    	// elements(type) returns only the root's direct children with that name, so an unknown
    	// type gives an empty nodes element.
    	List list = doc.getRootElement().elements(type);
        out.println("<nodes>");
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
        	Element element = (Element)iterator.next();
            out.println(element.asXML());
            if(flag)
            	break;
        }

        out.println("</nodes>");
    }
}
