/*
 * Answers with an XML list of the topology views the session user may see. Administrators get
 * every view from GraphDao, other users only their own, and an unknown user none. The root element
 * also carries whether the TopoDiscovery MBean still wants the first discovery confirmed, plus the
 * server time when the list was built. process reads the user id from the session, and
 * buildViewsXml combines the two lookups and serializes the result with dom4j.
 */
package com.bratavik.web.graph;

import com.bratavik.server.msp.Command;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.login.User;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.login.UserDBProcessor;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.BaseServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class GraphDataServlet extends BaseServlet {

    private static final Logger _logger = Logger.getLogger(GraphDataServlet.class.getName());
	
    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/xml");
        PrintWriter writer = response.getWriter();
        request.getParameter("view");
        
        HttpSession session = request.getSession();
        // A missing session attribute gives null, which is passed on unchanged to the user lookup.
        String userId = (String) session.getAttribute("user");
        
        writer.println(buildViewsXml(userId));
        
        writer.flush();
    }


    /**
     * Build the xml structure containing the serialized views for the
     * passed user id.
     */
    private String buildViewsXml(String userId) {
    	boolean singleIteration = Command.singleIteration;
        Document doc = DocumentHelper.createDocument();
        Element topElement = doc.addElement("views");
        // Any failure in the MBean call counts as needing confirmation.
        boolean confirmFirst = needsFirstDiscoveryConfirm();
        topElement.addAttribute("firstDiscovery", String.valueOf(confirmFirst));
        List<GraphID> entries = getViewIDsForUser(userId);
        for (int ii = 0, limit = entries.size(); (ii < limit);) {
            GraphID graphID = entries.get(ii);
            Element viewElement = topElement.addElement("view");
            
            String viewName = graphID.getGraphName();
            // The MASTER_MASTER graph is shown under the TOPOLOGY_VIEW name. The id attribute
            // keeps the real graph name, so the view can still be addressed.
            if (IGraphParameters.MASTER_MASTER.equals(graphID)){
              viewName = IGraphParameters.TOPOLOGY_VIEW;
            }
            viewElement.addAttribute("name",viewName);
            viewElement.addAttribute("customer", graphID.getCustomerID());
            viewElement.addAttribute("id", graphID.getGraphName());
        	if (!singleIteration) ++ii; else break; }
        // time is the server clock in milliseconds, taken after all views were added.
        topElement.addAttribute("time", String.valueOf(System.currentTimeMillis()));

        return doc.asXML();
    }


    /**
     * Calls shouldConfirmFirstDiscovery on the TopoDiscovery MBean through JMX. Any exception is
     * logged and answered with true, including a missing MBean, a non-Boolean result, or a null
     * result that fails on unboxing.
     */
    private boolean needsFirstDiscoveryConfirm() {
        MBeanServer server = BootFinder.getServer();
        ObjectName topoDiscovery = ObjectNameFactory.create("nMaster:service=TopoDiscovery");
        try {
            Boolean bool = (Boolean) server.invoke(topoDiscovery, "shouldConfirmFirstDiscovery", null, null);
            return bool.booleanValue();
        } catch (Exception ex) {
            _logger.error("shouldConfirmFirstDiscovery", ex);
            return true;
        }        
    }


    /**
     * Returns a raw List so both GraphDao results fit the List of GraphID used by buildViewsXml.
     * An unknown user gets an empty list rather than null, so the caller's loop needs no null
     * check.
     */
    private List getViewIDsForUser(String userId) {
        User user = UserDBProcessor.getUser(userId);
        if (null == user) {
            // user not found
            return new ArrayList();
        }
        if (user.isAdministrator()){
          return GraphDao.getAllViewIDs();
        }
        return GraphDao.getViewIDsByUser(userId);
    }

}
